/*
 * Merges two observables into one stream by giving both sources the same MergeSubscriber, which
 * passes every item and error straight to the downstream subscriber. Completion is passed on only
 * once both sources have completed, and disposing the merge subscriber also disposes the
 * downstream one.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

import java.util.concurrent.atomic.AtomicInteger

internal class MergeObservable<T>(
    val parent: Observable<T>,
    val next: Observable<T>
) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<T>): Disposable {
        val mergeSubscriber = MergeSubscriber(
            subscriber
        )
        subscriber.add(mergeSubscriber)
        parent.subscribe(mergeSubscriber)
        next.subscribe(mergeSubscriber)
        return mergeSubscriber
    }

    private class MergeSubscriber<T>(
        val parent: Subscriber<T>
    ) : AtomicSubscriber<T>() {
        // Completes only after both merged sources have completed
        private val completeCounter = AtomicInteger(2)

        override fun onNext(t: T) {
            parent.onNext(t)
        }

        /**
         * An error from either source is passed on at once, without waiting for the other source.
         */
        override fun onError(t: Throwable) {
            parent.onError(t)
        }

        override fun onComplete() {
            // The count goes 2 to 1 on the first completion and 1 to 0 on the second, and only the
            // second passes completion on; any further call takes it below zero and is ignored.
            if (completeCounter.decrementAndGet() == 0) {
                parent.onComplete()
            }
        }

        override fun onDispose() {
            super.onDispose()
            parent.dispose()
        }
    }
}
