/*
 * Moves delivery of each upstream signal onto a given Executor. subscribe wraps the downstream in
 * an ExecutorSubscriber, passes it to the downstream's add, then subscribes it upstream. Each
 * signal is posted as a task that makes the matching downstream call, and disposing the wrapper
 * also disposes the downstream.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

import java.util.concurrent.Executor

/**
 * Observe results using given executor.
 */
internal class ObserveOnExecutorObservable<T>(
    val taskExecutor: Executor,
    val parent: Observable<T>
) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<T>): Disposable {
        val executorSubscriber = ExecutorSubscriber(
            taskExecutor = taskExecutor,
            parent = subscriber
        )

        subscriber.add(executorSubscriber)

        return parent.subscribe(
            executorSubscriber
        )
    }

    private class ExecutorSubscriber<T>(
        val taskExecutor: Executor,
        val parent: Subscriber<T>
    ) : AtomicSubscriber<T>() {

        override fun onNext(t: T) {
            // Disposal is checked twice: here to skip posting a task at all, and again inside the
            // task because the wrapper may be disposed between posting and running.
            if (!isDisposed()) {
                // Signal order as seen downstream depends on the executor, and one that runs tasks
                // in parallel can deliver them out of order.
                taskExecutor.execute {
                    if (!isDisposed()) {
                        parent.onNext(t)
                    }
                }
            }
        }

        override fun onError(t: Throwable) {
            if (!isDisposed()) {
                taskExecutor.execute {
                    if (!isDisposed()) {
                        parent.onError(t)
                    }
                }
            }
        }

        override fun onComplete() {
            if (!isDisposed()) {
                taskExecutor.execute {
                    if (!isDisposed()) {
                        parent.onComplete()
                    }
                }
            }
        }

        override fun onDispose() {
            super.onDispose()
            parent.dispose()
        }
    }
}
