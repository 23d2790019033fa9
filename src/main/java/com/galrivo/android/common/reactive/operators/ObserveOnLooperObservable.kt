/*
 * Delivers upstream signals through a Worker that a Scheduler creates for each subscription,
 * rather than on the thread the upstream uses. Each subscribe builds a LooperSubscriber whose
 * construction starts the worker and reports the worker's Handler through onHandlerChanged.
 * Signals are passed to the worker only while the wrapper is not disposed, and disposal also
 * disposes the downstream and quits the worker.
 */
package com.galrivo.android.common.reactive.operators

import android.os.Handler

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Scheduler
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.Worker
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

/**
 * Observe results using given scheduler.
 */
internal class ObserveOnLooperObservable<T>(
    private val scheduler: Scheduler,
    private val onHandlerChanged: (Handler) -> Unit = {},
    val parent: Observable<T>
) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<T>): Disposable {
        // The worker is created from the downstream subscriber, so every subscribe call gets its
        // own worker.
        val looperSubscriber = LooperSubscriber(
            parent = subscriber,
            worker = scheduler.create(subscriber),
            onHandlerChanged = onHandlerChanged
        )

        subscriber.add(looperSubscriber)

        return parent.subscribe(
            looperSubscriber
        )
    }

    private class LooperSubscriber<T>(
        val parent: Subscriber<T>,
        val worker: Worker<T>,
        onHandlerChanged: (Handler) -> Unit
    ) : AtomicSubscriber<T>() {

        init {
            // start runs before the handler is read, so onHandlerChanged always receives the
            // handler of a worker that has already been started.
            worker.start()
            onHandlerChanged(worker.handler)
        }

        override fun onNext(t: T) {
            if (!isDisposed()) {
                worker.onNext(t)
            }
        }

        override fun onError(t: Throwable) {
            if (!isDisposed()) {
                worker.onError(t)
            }
        }

        override fun onComplete() {
            if (!isDisposed()) {
                worker.onComplete()
            }
        }

        override fun onDispose() {
            super.onDispose()
            parent.dispose()
            worker.quitIfAlive()
        }
    }
}
