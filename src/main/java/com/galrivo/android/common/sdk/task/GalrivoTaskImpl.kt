/*
 * Adapts an Observable to the GalrivoTask callback interface. execute subscribes with work on the
 * executor and delivery on the scheduler, sending each emitted item to the completed listener and
 * errors to the failed listener, while executeBlocking runs the observable synchronously. Listener
 * fields are read when an event arrives, not when execute is called. execute and cancel share the
 * single subscription field. On both paths, errors that are not already a ProcessingException are
 * wrapped in TaskProcessingException.
 */
package com.galrivo.android.common.sdk.task

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Scheduler
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.sdk.listeners.generic.Action1
import com.galrivo.android.common.tasks.exceptions.TaskProcessingException

import java.util.concurrent.Executor

class GalrivoTaskImpl<T>(
        val observable: Observable<T>,
        val executor: Executor = CommonFactory.getInstance().networkExecutor,
        val scheduler: Scheduler = CommonFactory.getInstance().mainThreadScheduler
) : GalrivoTask<T> {

    private var onFailedListener: Action1<in GalrivoTask.ProcessingException>? = null

    private var onCompletedListener: Action1<in T>? = null

    private var subscription: Disposable? = null

    override fun setOnFailedListener(onFailedListener: Action1<in GalrivoTask.ProcessingException>?): GalrivoTask<T> {
        this.onFailedListener = onFailedListener
        return this
    }

    override fun setOnCompletedListener(onCompletedListener: Action1<in T>?): GalrivoTask<T> {
        this.onCompletedListener = onCompletedListener
        return this
    }

    override fun execute(): GalrivoTask<T> {
        // Disposing the earlier subscription means a repeated execute replaces the previous run
        // rather than delivering results twice.
        subscription?.dispose()

        subscription = observable
                .subscribeOn(executor)
                .observeOn(scheduler)
                .subscribe(onNext = {
                    onCompletedListener?.onAction(it)
                }, onError = {
                    // without a failure listener the error is rethrown
                    onFailedListener?.let { listener ->
                        if (it is GalrivoTask.ProcessingException) {
                            listener.onAction(it)
                        } else {
                            // Wrapping means the listener always receives a ProcessingException,
                            // whatever the observable threw.
                            listener.onAction(TaskProcessingException(it))
                        }
                    } ?: throw it
                })

        return this
    }

    override fun executeBlocking(): T {
        try {
            return observable.toBlocking()
        } catch (t: Throwable) {
            // This uses the same wrapping rule as execute, so callers catch one exception type on
            // either path.
            throw if (t is GalrivoTask.ProcessingException) t else TaskProcessingException(t)
        }
    }

    override fun cancel() {
        // This does nothing if execute was never called.
        subscription?.dispose()
    }

}
