/*
 * Holds one process-wide FragmentsComponent, first built lazily as a FragmentsComponentImpl.
 * Callers can replace it through instance, and reset and its observable events are forwarded to
 * the same delegate.
 */
package com.galrivo.android.fragments

import com.galrivo.android.common.extensions.LazyModifable
import com.galrivo.android.common.extensions.lazyModifable
import com.galrivo.android.common.factory.Factory
import com.galrivo.android.common.reactive.Observable

internal object FragmentsFactory : Factory {
    override fun reset() = instanceDelegate.reset()

    override fun resetEvents(): Observable<Unit> = instanceDelegate.resetEvents()

    private val instanceDelegate: LazyModifable<FragmentsComponent> = lazyModifable { FragmentsComponentImpl() }

    /**
     * The getter is named component() for Java so it does not clash with the explicit
     * getInstance() method below.
     */
    @get:JvmName("component")
    var instance: FragmentsComponent by instanceDelegate

    fun getInstance(): FragmentsComponent = instance
}
