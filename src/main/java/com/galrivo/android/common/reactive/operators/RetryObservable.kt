/*
 * Resubscribes to a source after a fixed delay whenever it fails, so errors never reach the
 * downstream subscriber. Each attempt is a RetrySubscriber registered with the downstream
 * subscriber. On error, it schedules a fresh RetrySubscriber on the given executor that subscribes
 * to the same parent again, then retires itself without disposing downstream. Attempts are not
 * counted, so a source that keeps failing is retried until downstream is disposed.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class RetryObservable<T>(
        private val parent: Observable<T>,
        private val delay: Long,
        private val delayUnit: TimeUnit,
        val executor: Executor = CommonFactory.getInstance().cachedExecutor
) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        val newSubscriber = RetrySubscriber(parent, subscriber, executor, delay, delayUnit)
        subscriber.add(newSubscriber)
        return parent.subscribe(newSubscriber)
    }

    class RetrySubscriber<T>(
            val parent: Observable<T>,
            val parentSubscriber: Subscriber<in T>,
            val executor: Executor,
            val delay: Long,
            val delayUnit: TimeUnit
    ) : AtomicSubscriber<T>() {

        private val lock = this
        private var retrySubscription: Disposable? = null
        private var disposeParentOnDispose = true

        override fun onNext(t: T) {
            parentSubscriber.onNext(t)
        }

        override fun onError(t: Throwable) {
            // after the delay a fresh subscriber takes over; this one is disposed without disposing the parent
            retrySubscription = Observable.delay(delay, delayUnit, "1")
                    .subscribeOn(executor)
                    .subscribe {
                        // If downstream was disposed during the delay, no new attempt is made and
                        // the chain stops here.
                        if (!parentSubscriber.isDisposed()) {
                            parentSubscriber.remove(this)
                            val subscriber = getNewInstance()
                            parentSubscriber.add(subscriber)
                            parent.subscribe(subscriber)
                        }
                    }
            // onDispose checks this flag, so it is cleared before dispose() to keep downstream
            // alive across the retry.
            disposeParentOnDispose = false
            dispose()
        }

        override fun onComplete() {
            parentSubscriber.onComplete()
        }

        /**
         * Any disposal not caused by onError also disposes the downstream subscriber.
         */
        override fun onDispose() {
            super.onDispose()
            if (disposeParentOnDispose)
                parentSubscriber.dispose()
        }

        private fun getNewInstance() = RetrySubscriber(parent, parentSubscriber, executor, delay, delayUnit)
    }
}
