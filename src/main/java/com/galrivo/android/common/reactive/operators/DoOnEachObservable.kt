/*
 * Runs one side action when the parent terminates, by completion or by error, and forwards every
 * signal. subscribe wraps the downstream subscriber, registers the wrapper with it and subscribes
 * the wrapper to the parent; items pass through without invoking the action.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

class DoOnEachObservable<T>(
    val action: () -> Unit,
    val parent: Observable<T>
) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        val onEachSubscriber = OnEachSubscriber(action, subscriber)
        subscriber.add(onEachSubscriber)
        return parent.subscribe(onEachSubscriber as Subscriber<T>)
    }

    private class OnEachSubscriber<T>(
        val action: () -> Unit,
        parent: Subscriber<in T>
    ) : AtomicSubscriber<T>() {

        val parent = parent as Subscriber<T>

        override fun onNext(t: T) {
            parent.onNext(t)
        }

        override fun onComplete() {
            // As in onError, the action is skipped once disposed, yet the terminal signal is
            // always forwarded.
            if (!isDisposed()) {
                action()
            }

            parent.onComplete()
        }

        override fun onError(t: Throwable) {
            if (!isDisposed()) {
                action()
            }

            parent.onError(t)
        }

        override fun onDispose() {
            super.onDispose()
            parent.dispose()
        }

    }
}
