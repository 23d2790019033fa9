/*
 * Hands each error from the parent to a side action before forwarding it. subscribe wraps the
 * downstream subscriber, registers the wrapper with it and subscribes the wrapper to the parent;
 * items, completion and disposal are forwarded unchanged.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

class DoOnErrorObservable<T>(
    val action: (Throwable) -> Unit,
    val parent: Observable<T>
) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        val onErrorSubscriber = OnErrorSubscriber(action, subscriber)
        subscriber.add(onErrorSubscriber)
        return parent.subscribe(onErrorSubscriber as Subscriber<T>)
    }

    private class OnErrorSubscriber<T>(
        val action: (Throwable) -> Unit,
        parent: Subscriber<in T>
    ) : AtomicSubscriber<T>() {

        val parent = parent as Subscriber<T>

        override fun onNext(t: T) {
            parent.onNext(t)
        }

        override fun onComplete() {
            parent.onComplete()
        }

        override fun onError(t: Throwable) {
            // The action receives the same Throwable that is then forwarded; it is skipped after
            // disposal, while onError is forwarded regardless.
            if (!isDisposed()) {
                action(t)
            }

            parent.onError(t)
        }

        override fun onDispose() {
            super.onDispose()
            parent.dispose()
        }

    }
}
