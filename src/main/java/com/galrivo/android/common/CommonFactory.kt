/*
 * Holds the single CommonComponent in a resettable lazy delegate that builds a
 * CommonComponentImpl. The reset and resetEvents methods forward to that delegate, and instance
 * can also be assigned directly.
 */
package com.galrivo.android.common

import com.galrivo.android.common.extensions.LazyModifable
import com.galrivo.android.common.extensions.lazyModifable
import com.galrivo.android.common.factory.Factory
import com.galrivo.android.common.reactive.Observable

/**
 * Factory of the [CommonComponent], shared by all parts of the SDK.
 */
internal object CommonFactory : Factory {

    private val instanceDelegate: LazyModifable<CommonComponent> = lazyModifable {
        CommonComponentImpl()
    }

    /**
     * Java sees this getter as component(). Without this JvmName, its JVM name getInstance() would
     * clash with the function below.
     */
    @get:JvmName("component")
    var instance: CommonComponent by instanceDelegate

    fun getInstance(): CommonComponent = instance

    override fun reset() {
        instanceDelegate.reset()
    }

    override fun resetEvents(): Observable<Unit> = instanceDelegate.resetEvents()
}
