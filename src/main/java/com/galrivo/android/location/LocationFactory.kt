/*
 * Holds one shared LocationComponent, built as LocationComponentImpl by the lazyModifable
 * delegate, which instance, getInstance, reset and resetEvents all go through.
 */
package com.galrivo.android.location

import com.galrivo.android.common.extensions.LazyModifable
import com.galrivo.android.common.extensions.lazyModifable
import com.galrivo.android.common.factory.Factory
import com.galrivo.android.common.reactive.Observable

object LocationFactory : Factory {

    private val instanceDelegate: LazyModifable<LocationComponent> = lazyModifable {
        LocationComponentImpl()
    }

    override fun reset() {
        instanceDelegate.reset()
    }

    override fun resetEvents(): Observable<Unit> = instanceDelegate.resetEvents()

    /**
     * This renames the getter to component so it does not clash on the JVM with the explicit
     * getInstance below.
     */
    @get:JvmName("component")
    var instance: LocationComponent by instanceDelegate

    fun getInstance(): LocationComponent = instance

}
