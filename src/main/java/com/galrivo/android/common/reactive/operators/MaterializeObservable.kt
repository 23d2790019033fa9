/*
 * Turns each upstream signal into a Notification item, so the downstream receives errors as
 * ordinary values. The wrapper is passed to the downstream's add and then subscribed upstream, and
 * disposing it also disposes the downstream.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Notification
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

internal class MaterializeObservable<T>(
    val parent: Observable<T>
) : Observable<Notification<T>>() {

    override fun subscribe(subscriber: Subscriber<Notification<T>>): Disposable {
        val materializeSubscriber = MaterializeSubscriber(subscriber)
        subscriber.add(materializeSubscriber)
        return parent.subscribe(materializeSubscriber)
    }

    private class MaterializeSubscriber<T>(
        val parent: Subscriber<Notification<T>>
    ) : AtomicSubscriber<T>() {

        override fun onNext(t: T) {
            parent.onNext(Notification.OnNext(t))
        }

        override fun onError(t: Throwable) {
            // An upstream error becomes an OnError item followed by completion, so nothing in this
            // operator ever calls the downstream's onError.
            parent.onNext(Notification.OnError(t))
            parent.onComplete()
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
