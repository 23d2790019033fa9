/*
 * Runs a side action when the parent completes, then passes the completion on. subscribe wraps the
 * downstream subscriber, registers the wrapper with it and subscribes the wrapper to the parent;
 * items, errors and disposal are forwarded unchanged.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

class DoOnCompleteObservable<T>(val action: () -> Unit,
                                val parent: Observable<T>) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        val onCompleteSubscriber = OnCompleteSubscriber(action, subscriber)
        subscriber.add(onCompleteSubscriber)
        return parent.subscribe(onCompleteSubscriber as Subscriber<T>)
    }

    private class OnCompleteSubscriber<T>(val action: () -> Unit,
                                          parent: Subscriber<in T>) : AtomicSubscriber<T>() {

        val parent = parent as Subscriber<T>

        override fun onNext(t: T) {
            parent.onNext(t)
        }

        override fun onError(t: Throwable) {
            parent.onError(t)
        }

        override fun onComplete() {
            // The action is skipped once the wrapper is disposed, but onComplete is still
            // forwarded to the downstream subscriber either way.
            if (!isDisposed()) {
                action()
            }

            parent.onComplete()
        }

        override fun onDispose() {
            super.onDispose()
            parent.dispose()
        }

    }
}
