/*
 * Drops an item when it equals the last item passed downstream. subscribe wraps the downstream
 * subscriber, registers the wrapper with it and subscribes the wrapper to the parent; errors,
 * completion and disposal are forwarded unchanged.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

class DistinctUntilChangedObservable<T>(val parent: Observable<T>) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        val distinctUntilChangedSubscriber = DistinctUntilChangedSubscriber(subscriber)
        subscriber.add(distinctUntilChangedSubscriber)
        return parent.subscribe(distinctUntilChangedSubscriber as Subscriber<T>)
    }

    class DistinctUntilChangedSubscriber<T>(parent: Subscriber<in T>) : AtomicSubscriber<T>() {

        /**
         * Holds the last item forwarded; the != check compares it with each new item by equals.
         */
        private var lastValue: T? = null

        val parent = parent as Subscriber<T>

        override fun onError(t: Throwable) {
            parent.onError(t)
        }

        override fun onComplete() {
            parent.onComplete()
        }

        override fun onNext(t: T) {
            // The lock keeps the compare-and-store step atomic across threads; for items 1, 1, 2,
            // 1 the downstream sees 1, 2, 1.
            synchronized(this) {
                if (lastValue != t) {
                    lastValue = t
                    parent.onNext(t)
                }
            }
        }

        override fun onDispose() {
            super.onDispose()
            parent.dispose()
        }

    }
}
