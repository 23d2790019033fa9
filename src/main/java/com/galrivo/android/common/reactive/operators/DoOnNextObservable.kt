/*
 * Hands each item to a side action before forwarding it downstream. subscribe wraps the downstream
 * subscriber, registers the wrapper with it and subscribes the wrapper to the parent; errors,
 * completion and disposal are forwarded unchanged.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

class DoOnNextObservable<T>(
    val action: (T) -> Unit,
    val parent: Observable<T>
) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        val onNextSubscriber = OnNextSubscriber(action, subscriber)
        subscriber.add(onNextSubscriber)
        return parent.subscribe(onNextSubscriber as Subscriber<T>)
    }

    private class OnNextSubscriber<T>(
        val action: (T) -> Unit,
        parent: Subscriber<in T>
    ) : AtomicSubscriber<T>() {

        val parent = parent as Subscriber<T>

        override fun onError(t: Throwable) {
            parent.onError(t)
        }

        override fun onComplete() {
            parent.onComplete()
        }

        override fun onNext(t: T) {
            // The action sees the item first and is skipped after disposal, but the item is still
            // passed to onNext downstream either way.
            if (!isDisposed()) {
                action(t)
            }

            parent.onNext(t)
        }

        override fun onDispose() {
            super.onDispose()
            parent.dispose()
        }

    }
}
