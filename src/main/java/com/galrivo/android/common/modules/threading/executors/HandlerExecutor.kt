/*
 * Runs submitted tasks on the given Looper's thread by posting each to a Handler.
 */
package com.galrivo.android.common.modules.threading.executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class HandlerExecutor(looper: Looper) : Executor {
    private val handler: Handler = Handler(looper)

    override fun execute(task: Runnable) {
        handler.post(task)
    }
}
