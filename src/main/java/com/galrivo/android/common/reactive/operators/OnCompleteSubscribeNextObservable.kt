/*
 * Chains two observables: values from the first are dropped, and when it completes the downstream
 * subscriber is subscribed to the second. The wrapper is passed to the downstream's add and
 * subscribed to the first observable. An error from the first is forwarded instead, and the second
 * is then never subscribed.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

internal class OnCompleteSubscribeNextObservable<P, N>(
    private val previousObservable: Observable<P>,
    private val nextObservable: Observable<N>
) : Observable<N>() {

    override fun subscribe(subscriber: Subscriber<N>): Disposable {
        val subscribeOnCompleteSubscriber = SubscribeOnCompleteSubscriber<P, N>(
            nextObservable,
            subscriber = subscriber
        )
        subscriber.add(subscribeOnCompleteSubscriber)
        return previousObservable.subscribe(subscribeOnCompleteSubscriber)
    }

    private class SubscribeOnCompleteSubscriber<P, N>(
        val nextObservable: Observable<N>,
        val subscriber: Subscriber<N>
    ) : AtomicSubscriber<P>() {

        /**
         * The first observable only acts as a trigger, so its values never reach the downstream.
         */
        override fun onNext(t: P) {
            // ignore
        }

        override fun onError(t: Throwable) {
            if (!subscriber.isDisposed()) {
                subscriber.onError(t)
            }

            // clean up new subscriber
            dispose()
        }

        override fun onComplete() {
            if (!subscriber.isDisposed()) {
                // From here the downstream receives the second observable's signals directly,
                // without this wrapper in between.
                nextObservable.subscribe(subscriber)
            }

            // clean up new subscriber
            dispose()
        }
    }
}
