/*
 * Runs a side action when the wrapper is disposed. subscribe wraps the downstream subscriber,
 * registers the wrapper with it and subscribes the wrapper to the parent; items, errors and
 * completion pass through unchanged.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

class DoOnDisposeObservable<T>(val action: () -> Unit, val parent: Observable<T>) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        val onDisposeSubscriber = OnDisposeSubscriber(action, subscriber)
        subscriber.add(onDisposeSubscriber)
        return parent.subscribe(onDisposeSubscriber as Subscriber<T>)
    }

    private class OnDisposeSubscriber<T>(val action: () -> Unit,
                                         parent: Subscriber<in T>) : AtomicSubscriber<T>() {

        val parent = parent as Subscriber<T>

        override fun onNext(t: T) {
            parent.onNext(t)
        }

        override fun onError(t: Throwable) {
            parent.onError(t)
        }

        override fun onComplete() {
            parent.onComplete()
        }

        override fun onDispose() {
            // Order matters: base disposal first, then the action, then the downstream subscriber
            // is disposed, so the action runs before downstream disposal.
            super.onDispose()
            action()
            parent.dispose()
        }

    }
}
