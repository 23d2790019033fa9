/*
 * Holds one shared StaticLocationComponent, built as StaticLocationComponentImpl through the
 * lazyModifable delegate, but unlike LocationFactory it refuses reset.
 */
package com.galrivo.android.location

import com.galrivo.android.common.extensions.LazyModifable
import com.galrivo.android.common.extensions.lazyModifable
import com.galrivo.android.common.factory.Factory
import com.galrivo.android.common.reactive.Observable

object StaticLocationFactory : Factory {
    private val instanceDelegate: LazyModifable<StaticLocationComponent> = lazyModifable {
        StaticLocationComponentImpl()
    }

    override fun reset() {
        // Every call throws IllegalAccessException, so this method never rebuilds the component;
        // only assigning instance replaces it.
        throw IllegalAccessException("StaticLocationFactory could not be resetted!")
    }

    override fun resetEvents(): Observable<Unit> = instanceDelegate.resetEvents()

    /**
     * The getter is renamed to component so it does not clash on the JVM with getInstance.
     */
    @get:JvmName("component")
    var instance: StaticLocationComponent by instanceDelegate

    fun getInstance(): StaticLocationComponent = instance
}
