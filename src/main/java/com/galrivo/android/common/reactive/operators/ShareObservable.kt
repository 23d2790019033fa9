/*
 * Lets many subscribers share one subscription to a parent source. Each downstream subscriber is
 * wrapped in a RemoveOnDisposeSubscriber and counted in SubscriberCollection. The first one
 * creates a SharedSubscriber, which subscribes to the parent and fans every event out to all
 * registered wrappers. When the count drops back to zero, the SharedSubscriber is disposed, and
 * the next subscriber starts a new upstream subscription. Events emitted before a subscriber joins
 * are not replayed to it.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

class ShareObservable<T>(val parent: Observable<T>) : Observable<T>() {

    private val subscriberCollection = SubscriberCollection(parent)

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        val newSubscriber = RemoveOnDisposeSubscriber(subscriber, subscriberCollection)
        subscriber.add(newSubscriber)
        subscriberCollection.add(newSubscriber)
        return newSubscriber
    }

    private class RemoveOnDisposeSubscriber<T>(
            val parent: Subscriber<in T>,
            val collection: SubscriberCollection<T>
    ) : AtomicSubscriber<T>() {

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
            super.onDispose()
            parent.dispose()
            // Leaving the collection on disposal is what lets the count reach zero and release the
            // upstream subscription.
            collection.remove(this)
        }
    }

    private class SubscriberCollection<T>(val observable: Observable<T>) {

        private var sharedSubscriber: SharedSubscriber<T>? = null
        private val subscribersCounter = AtomicInteger(0)

        fun add(subscriber: Subscriber<in T>) {
            synchronized(this) {
                // Example: A joins (count 1, parent subscribed), B joins (count 2, no new
                // subscription), A and B leave (count 0, shared subscriber disposed and dropped),
                // then C joins (count 1, parent subscribed again).
                val first = subscribersCounter.incrementAndGet() == 1
                if (first) {
                    sharedSubscriber = initNewSubscriber()
                }
                val shared = sharedSubscriber
                shared?.add(subscriber)
                if (first && shared != null) {
                    // Called while holding the lock and after the first wrapper is registered, so
                    // items the parent emits synchronously during subscribe reach that first
                    // subscriber.
                    observable.subscribe(shared)
                }
            }
        }

        private fun initNewSubscriber() = SharedSubscriber<T>()

        fun remove(subscriber: Subscriber<in T>) {
            synchronized(this) {
                sharedSubscriber?.remove(subscriber)
                if (subscribersCounter.decrementAndGet() == 0) {
                    sharedSubscriber?.dispose()
                    sharedSubscriber = null
                }
            }
        }
    }

    private class SharedSubscriber<T> : AtomicSubscriber<T>() {

        /**
         * A copy-on-write set lets subscribers join or leave while an event is being delivered,
         * without disturbing that delivery.
         */
        private val subscribers = CopyOnWriteArraySet<Subscriber<T>>()

        fun add(subscriber: Subscriber<in T>) {
            synchronized(this) {
                subscribers += subscriber as Subscriber<T>
            }
        }

        fun remove(subscriber: Subscriber<in T>) {
            synchronized(this) {
                subscribers.remove(subscriber)
            }
        }

        override fun onNext(t: T) {
            subscribers.forEach { it.onNext(t) }
        }

        override fun onError(t: Throwable) {
            subscribers.toTypedArray()
                    .forEach { it.onError(t) }
        }

        override fun onComplete() {
            subscribers.toTypedArray()
                    .forEach { it.onComplete() }
        }

        override fun onDispose() {
            synchronized(this) {
                subscribers.toTypedArray()
                        .forEach { it.dispose() }
                subscribers.clear()
            }
        }
    }
}
