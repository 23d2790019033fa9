package com.galrivo.android.common.extensions

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Processor
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Lazy initialization util, thread safe, with support for manual reset.
 * private val fooDelegate = lazyModifable { Foo("bar") }
 * val foo by fooDelegate
 * ...
 * fooDelegate.reset() // [constructor] will get executed on next access.
 */
class LazyModifable<T>(
    val constructor: () -> T
) : ReadWriteProperty<Any, T> {
    var reference: T? = null
    private val resetBus = Processor<Unit>()

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return synchronized(this) {
            // The constructor runs under the lock, so concurrent first reads build only once. A
            // null result is not stored, so the constructor runs again on the next read.
            reference ?: constructor().also { reference = it }
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        synchronized(this) {
            reference = value
        }
    }

    /**
     * Resetting lazy variable.
     * [constructor] function will get executed on next time
     * when lazy variable value will be accessed.
     */
    fun reset(): Unit =
        synchronized(this) {
            this.reference = null
            // Emitted while still holding the lock and after clearing. A subscriber reading the
            // value gets a freshly constructed one.
            this.resetBus.onNext(Unit)
        }

    /**
     * Resets can be observed using this method.
     * It will notify when [reset] method was invoked.
     */
    fun resetEvents(): Observable<Unit> = resetBus
}
