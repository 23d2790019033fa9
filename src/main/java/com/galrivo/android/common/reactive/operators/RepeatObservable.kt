/*
 * Produces items by calling takeElement in a blocking loop on the subscribing thread, and
 * completes once the subscriber is disposed or the predicate rejects the iteration index. When
 * both delay fields are set, it sleeps after each item, and also before the first one if
 * delayOnStart is true.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable

import java.util.concurrent.TimeUnit

class RepeatObservable<out T>(
        private val takeElement: () -> T,
        private val predicate: ((iteration: Long) -> Boolean)? = null,
        private val delay: Long? = null,
        private val delayUnit: TimeUnit? = null,
        private val delayOnStart: Boolean = true
) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        var i = 0L
        if (delayOnStart)
            waitIfNecessary()

        // The index starts at 0, so predicate { it < 3 } yields three items (i = 0, 1, 2); without
        // a predicate, only disposal stops the loop.
        while (!subscriber.isDisposed() && checkPredicate(i)) {
            subscriber.onNext(takeElement())
            waitIfNecessary()
            i++
        }
        subscriber.onComplete()
        return subscriber
    }

    private fun waitIfNecessary() {
        if (delay != null && delayUnit != null)
            Thread.sleep(delayUnit.toMillis(delay))
    }

    private fun checkPredicate(iteration: Long): Boolean {
        return predicate?.invoke(iteration) ?: true
    }
}
