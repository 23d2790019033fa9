package com.galrivo.android.common.modules.internal.threading.executors

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/**
 * Executor that hands every command over to the given [ExecutorService].
 */
internal class ThreadPoolExecutor(private val executorService: ExecutorService) : Executor {

    /**
     * This class never shuts the service down; that stays with its creator.
     */
    override fun execute(task: Runnable) = executorService.execute(task)
}
