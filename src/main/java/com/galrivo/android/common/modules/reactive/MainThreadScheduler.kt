/*
 * Moves a subscriber's item, error and completion signals onto the main thread. Each worker wraps
 * one subscriber, turns each signal into a message tagged with a constant code and posts it to a
 * handler bound to the main looper. The handler then calls the matching subscriber method unless
 * that subscriber is already disposed. Because the main looper is already running, start and
 * quitIfAlive do nothing.
 */
package com.galrivo.android.common.modules.reactive

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.galrivo.android.common.reactive.Scheduler
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.Worker

/**
 * Uses main thread of this process for scheduling.
 */
internal class MainThreadScheduler : Scheduler {

    override fun <T> create(parent: Subscriber<T>): Worker<T> = MainThreadWorker(parent)

    private class MainThreadWorker<T>(
            val parent: Subscriber<T>
    ) : Worker<T> {

        // Constants
        private val MESSAGE_ITEM = 0
        private val MESSAGE_ERROR = 1
        private val MESSAGE_COMPLETE = 2

        // Built on the first signal; delivery happens on the main thread whichever thread called
        // onNext, onError or onComplete.
        override val handler by lazy {
            @Suppress("UNCHECKED_CAST")
            object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    when (msg.what) {
                        MESSAGE_ITEM -> {
                            // The generic cast is unchecked, so any non-null object passes; a null
                            // item is dropped rather than delivered.
                            val nextItem = msg.obj as? T
                            if (nextItem != null && !parent.isDisposed()) {
                                parent.onNext(nextItem)
                            }
                        }
                        MESSAGE_ERROR -> {
                            val error = msg.obj as? Throwable
                            if (error != null && !parent.isDisposed()) {
                                parent.onError(error)
                            }
                        }
                        // Disposal is checked at delivery time, so signals queued before the
                        // subscriber was disposed are still discarded.
                        MESSAGE_COMPLETE -> if (!parent.isDisposed()) {
                            parent.onComplete()
                        }
                    }
                }
            }
        }

        override fun quitIfAlive() {
            // NOOP, because we are using main looper.
        }

        override fun start() {
            // NOOP, because we are using main looper.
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
