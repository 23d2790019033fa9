/*
 * Passes items and completion from the source through unchanged but turns any error into a normal
 * completion, so downstream never sees onError. Disposing the wrapper also disposes the downstream
 * subscriber.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

class CompleteOnErrorObservable<T>(val parent: Observable<T>) : Observable<T>() {
    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        val s = IgnoreOnErrorSubscriber(subscriber)

        subscriber.add(s)

        return parent.subscribe(s)
    }

    private class IgnoreOnErrorSubscriber<T>(val parent: Subscriber<in T>) : AtomicSubscriber<T>() {
        override fun onNext(t: T) {
            parent.onNext(t)
        }

        override fun onComplete() {
            parent.onComplete()
        }

        /**
         * The throwable is dropped, and only completion is reported.
         */
        override fun onError(t: Throwable) {
            parent.onComplete()
        }

        override fun onDispose() {
            super.onDispose()
            parent.dispose()
        }
    }
}
