package com.galrivo.android.map

import com.galrivo.android.common.extensions.LazyModifable
import com.galrivo.android.common.extensions.lazyModifable
import com.galrivo.android.common.factory.Factory

/**
 * Factory for getting instances of the [MapComponent].
 *
 * Use [instance] in order to access the [MapComponent] implementation.
 *
 * See [MapComponent] for list of available methods.
 */
object MapFactory : Factory {

    private val instanceDelegate: LazyModifable<MapComponent> = lazyModifable {
        MapComponentImpl()
    }

    /**
     * Renames the Java getter to component(), since the default getInstance() would clash with the
     * function below.
     */
    @get:JvmName("component")
    var instance by instanceDelegate

    /**
     * Kotlin callers can use instance directly; this gives Java a getInstance() returning the same
     * component.
     */
    fun getInstance(): MapComponent = instance

    override fun reset() {
        instanceDelegate.reset()
    }

    override fun resetEvents() = instanceDelegate.resetEvents()
}
