package com.galrivo.android.common.modules.internal.threading.executors

import java.util.concurrent.Executor

/**
 * Dummy executor that runs given command instantly but on current thread.
 */
internal class InstantExecutor : Executor {

    /**
     * Runs synchronously, so exceptions reach the caller of execute.
     */
    override fun execute(task: Runnable) = task.run()
}
