/*
 * Delivers a subscriber's signals on a dedicated background thread. Each create call builds a
 * worker that is itself a HandlerThread running at the given priority. Its signals become tagged
 * messages on that thread's looper, and the callback calls the subscriber unless it is disposed.
 * The thread must be started before the first signal, and quitIfAlive ends it.
 */
package com.galrivo.android.common.modules.reactive

import android.os.Handler
import android.os.HandlerThread

import com.galrivo.android.common.reactive.Scheduler
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.Worker

/**
 * Creates a new thread with the given priority for scheduling.
 */
class NewThreadScheduler(
        private val threadPriority: Int
) : Scheduler {

    override fun <T> create(parent: Subscriber<T>): Worker<T> = NewThreadWorker(parent, threadPriority)

    private class NewThreadWorker<T>(
            val parent: Subscriber<T>,
            threadPriority: Int
    ) : HandlerThread("ObservableHandler", threadPriority), Worker<T> {

        // Constants
        private val MESSAGE_ITEM = 0
        private val MESSAGE_ERROR = 1
        private val MESSAGE_COMPLETE = 2

        // A HandlerThread's looper is only available once the thread has started, so no signal may
        // be sent before start.
        override val handler by lazy {
            @Suppress("UNCHECKED_CAST")
            Handler(looper, Handler.Callback {
                when (it.what) {
                    MESSAGE_ITEM -> {
                        val nextItem = it.obj as? T
                        if (nextItem != null && !parent.isDisposed()) {
                            parent.onNext(nextItem)
                        }
                    }
                    MESSAGE_ERROR -> {
                        val error = it.obj as? Throwable
                        if (error != null && !parent.isDisposed()) {
                            parent.onError(error)
                        }
                    }
                    MESSAGE_COMPLETE -> if (!parent.isDisposed()) {
                        parent.onComplete()
                    }
                }
                // Returning false lets Handler.handleMessage run afterwards, which is the default
                // no-op here.
                false
            })
        }

        // quit drops messages still queued, so signals posted just before it may never reach the
        // subscriber, and sends after it are lost.
        override fun quitIfAlive() {
            if (isAlive) {
                quit()
            }
        }

        override fun onNext(t: T) {
            handler.obtainMessage(MESSAGE_ITEM, t)?.sendToTarget()
        }

        override fun onError(t: Throwable) {
            handler.obtainMessage(MESSAGE_ERROR, t)?.sendToTarget()
        }

        override fun onComplete() {
            handler.obtainMessage(MESSAGE_COMPLETE)?.sendToTarget()
        }
    }

}
