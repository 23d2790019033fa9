/*
 * A hot stream: each item passed to onNext goes to the subscribers present at that moment, and
 * subscribers that join later miss it.
 */
package com.galrivo.android.common.reactive

import com.galrivo.android.common.reactive.disposable.Disposable
import java.util.concurrent.CopyOnWriteArraySet

/**
 * An [Observable] that passes each item given to [onNext] to its current subscribers.
 */
class Processor<T> : Observable<T>() {

    /**
     * Copy-on-write so onNext can iterate while other threads subscribe or dispose; a subscriber
     * added twice is held once.
     */
    private val subscribers = CopyOnWriteArraySet<Subscriber<in T>>()

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        subscribers.add(subscriber)
        subscriber.add(object : Disposable {
            override fun dispose() {
                subscribers.remove(subscriber)
            }

            // Reports disposed once the subscriber has left the set.
            override fun isDisposed() = !subscribers.contains(subscriber)
        })
        return subscriber
    }

    fun onNext(t: T) {
        subscribers.forEach { it.onNext(t) }
    }
}
