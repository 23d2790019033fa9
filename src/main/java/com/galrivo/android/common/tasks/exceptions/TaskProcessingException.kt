package com.galrivo.android.common.tasks.exceptions

import com.galrivo.android.common.sdk.task.GalrivoTask

/**
 * The error of a task, as its caller gets it.
 */
class TaskProcessingException(cause: Throwable) : Exception(cause.message, cause), GalrivoTask.ProcessingException
