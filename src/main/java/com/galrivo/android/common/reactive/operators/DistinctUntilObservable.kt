/*
 * Passes an item on only when a caller-supplied predicate accepts it against the last item passed
 * on. subscribe wraps the downstream subscriber, registers the wrapper with it and subscribes the
 * wrapper to the parent; errors, completion and disposal are forwarded unchanged.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

class DistinctUntilObservable<T>(
    private val predicate: (T, T) -> Boolean,
    val parent: Observable<T>
) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        val distinctUntilSubscriber = DistinctUntilSubscriber(predicate, subscriber)
        subscriber.add(distinctUntilSubscriber)
        return parent.subscribe(distinctUntilSubscriber as Subscriber<T>)
    }

    class DistinctUntilSubscriber<T>(private val predicate: (T, T) -> Boolean,
                                     parent: Subscriber<in T>) : AtomicSubscriber<T>() {

        /**
         * Updated only when an item passes, so rejected items never become the comparison base.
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
            synchronized(this) {
                if (canPassNextItem(t)) {
                    lastValue = t
                    parent.onNext(t)
                }
            }
        }

        /**
         * With no stored value the item passes, else predicate(last, new) decides: with a < b,
         * items 3, 2, 5 yield 3 and 5.
         */
        private fun canPassNextItem(t: T) = lastValue?.let { predicate(it, t) } ?: true

        override fun onDispose() {
            super.onDispose()
            parent.dispose()
        }

    }
}
