package com.galrivo.android.common.sdk.task

import com.galrivo.android.common.sdk.listeners.generic.Action1

/**
 * A computation that can be awaited with executeBlocking or run asynchronously with execute,
 * reporting to listeners. Setters return this task so setup and execute can be chained.
 */
interface GalrivoTask<out ResultType> {

    /**
     * Waiting for task execution.
     *
     * @return   Task result.
     *
     * @throws ProcessingException In case of any error during processing.
     */
    @Throws(Throwable::class)
    fun executeBlocking(): ResultType

    /**
     * Listen on ending of current task processing.
     *
     * @return   This task.
     */
    fun execute(): GalrivoTask<ResultType>

    /**
     * Sets async action called in case of failure of processing.
     *
     * @param onFailedListener Failure action.
     * @return This task.
     */
    fun setOnFailedListener(onFailedListener: Action1<in ProcessingException>?): GalrivoTask<ResultType>

    /**
     * Sets async action called in case of success of processing.
     *
     * @param onCompletedListener Completed action.
     * @return This task.
     */
    fun setOnCompletedListener(onCompletedListener: Action1<in ResultType>?): GalrivoTask<ResultType>

    /**
     * Cancel current task.
     */
    fun cancel()

    /**
     * Exception thrown in case of any error during task processing.
     */
    interface ProcessingException {

        // Throwables that implement this are passed to listeners unchanged; any other error is
        // wrapped first.
        val message: String?

        val cause: Throwable?

    }
}
