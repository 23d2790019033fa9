/*
 * Turns a stream of Notification values back into plain signals: subscribe wraps the downstream
 * subscriber in DematerializeSubscriber, registers the wrapper with it, and subscribes the wrapper
 * to the parent. Each OnNext notification becomes an onNext call and each OnError notification an
 * onError call, while the parent's own error and completion signals pass straight through.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Notification
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

class DematerializeObservable<T>(
    val parent: Observable<Notification<T>>
) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        val dematerializeSubscriber = DematerializeSubscriber(subscriber)
        subscriber.add(dematerializeSubscriber)
        return parent.subscribe(dematerializeSubscriber as Subscriber<Notification<T>>)
    }

    private class DematerializeSubscriber<T>(parent: Subscriber<in T>) : AtomicSubscriber<Notification<T>>() {

        val parent = parent as Subscriber<T>

        override fun onNext(t: Notification<T>) {
            when (t) {
                is Notification.OnNext -> parent.onNext(t.value)
                is Notification.OnError -> parent.onError(t.throwable)
            }
        }

        override fun onError(t: Throwable) {
            parent.onError(t)
        }

        override fun onComplete() {
            parent.onComplete()
        }

        /**
         * Disposing the wrapper also disposes the downstream subscriber, after the base class has
         * done its own disposal.
         */
        override fun onDispose() {
            super.onDispose()
            parent.dispose()
        }

    }
}
