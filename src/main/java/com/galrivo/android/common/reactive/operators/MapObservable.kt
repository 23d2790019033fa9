/*
 * Applies a function to each value from an upstream observable before it reaches the downstream
 * subscriber. subscribe wraps the downstream in a MapSubscriber, passes that wrapper to the
 * downstream's add, then subscribes it upstream. Errors and completion pass through unchanged, and
 * disposing the wrapper also disposes the downstream.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

internal class MapObservable<T, R>(
    val mapFunction: (T) -> R,
    val parent: Observable<T>
) : Observable<R>() {

    override fun subscribe(subscriber: Subscriber<R>): Disposable {
        val mapSubscriber = MapSubscriber(
            mapFunction,
            subscriber
        )
        subscriber.add(mapSubscriber)
        return parent.subscribe(mapSubscriber)
    }

    private class MapSubscriber<T, R>(
        val mapFunction: (T) -> R,
        val parent: Subscriber<R>
    ) :
        AtomicSubscriber<T>() {

        override fun onNext(t: T) {
            // If mapFunction throws, the exception propagates out of onNext and is not routed to
            // the downstream's onError here.
            parent.onNext(mapFunction(t))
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
        }
    }
}
