/*
 * Uses the first value of one observable to build a second observable, then subscribes the
 * downstream to it. Later values from the first observable are ignored, and its completion reaches
 * the downstream only when no value came before it. Errors from the first observable are forwarded
 * at any time, and disposing the wrapper also disposes the downstream.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

import java.util.concurrent.atomic.AtomicBoolean

internal class OnFirstSubscribeNextObservable<P, N>(
    val previousObservable: Observable<P>,
    val nextObservableFunction: (P) -> Observable<N>
) : Observable<N>() {

    override fun subscribe(subscriber: Subscriber<N>): Disposable {
        val subscribeOnNextSubscriber = SubscribeOnNextSubscriber(
            nextObservableFunction,
            subscriber = subscriber
        )
        subscriber.add(subscribeOnNextSubscriber)
        return previousObservable.subscribe(subscribeOnNextSubscriber)
    }

    private class SubscribeOnNextSubscriber<P, N>(
        val nextObservableFunction: (P) -> Observable<N>,
        val subscriber: Subscriber<N>
    ) : AtomicSubscriber<P>() {

        // Only the first value triggers the subscription to the next observable
        private val canSubscribeToNext = AtomicBoolean(true)

        override fun onNext(t: P) {
            // compareAndSet lets only one caller flip the flag, so even concurrent onNext calls
            // subscribe to at most one next observable.
            if (canSubscribeToNext.compareAndSet(true, false)) {
                nextObservableFunction(t).subscribe(subscriber)
            }
        }

        override fun onError(t: Throwable) {
            subscriber.onError(t)
        }

        override fun onComplete() {
            // ignore once the next observable has been subscribed
            if (canSubscribeToNext.compareAndSet(true, false)) {
                // Reached only when the first observable completes without emitting, for example
                // an empty source, so the downstream still completes.
                subscriber.onComplete()
            }
        }

        override fun onDispose() {
            super.onDispose()
            subscriber.dispose()
        }
    }
}
