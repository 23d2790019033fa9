/*
 * Turns an Observable into an Action1Group by giving each registered listener its own
 * subscription. The disposable returned for each listener is kept in a map keyed by the listener,
 * so unregister can find and dispose it. Register and unregister both lock on the group instance.
 * When a subscription completes or is disposed, it calls unregister for its own listener, which
 * removes that listener from the group.
 */
package com.galrivo.android.common.reactive.extensions

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber
import com.galrivo.android.common.sdk.listeners.generic.Action1
import com.galrivo.android.common.sdk.listeners.group.Action1Group
import java.util.HashMap

class Action1GroupObservable<T>(
    val observable: Observable<T>
) : Action1Group<T> {
    private val disposablesMap = HashMap<Any, Disposable>()

    override fun register(listener: Action1<in T>) {
        synchronized(this) {
            val disposable = observable.subscribe(ActionSubscriber(
                this,
                listener
            ))
            disposablesMap[listener] = disposable
        }
    }

    override fun unregister(listener: Action1<in T>) {
        synchronized(this) {
            val disposable = disposablesMap.remove(listener)
            if (disposable != null) {
                disposable.dispose()
            }
        }
    }

    private class ActionSubscriber<T>(
        val group: Action1Group<T>,
        val listener: Action1<in T>
    ) : AtomicSubscriber<T>() {
        override fun onNext(t: T) {
            if (!isDisposed()) {
                // Items that arrive after disposal are dropped.
                listener.onAction(t)
            }
        }

        override fun onError(t: Throwable) {
            // The error is rethrown only when compareAndDispose returns true for this call.
            if (this.compareAndDispose()) {
                throw t
            }
        }

        override fun onComplete() {
            dispose()
        }

        override fun onDispose() {
            super.onDispose()

            group.unregister(listener)
        }
    }
}
