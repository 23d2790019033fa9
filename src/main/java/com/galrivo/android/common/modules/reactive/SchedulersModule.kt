package com.galrivo.android.common.modules.reactive

import android.os.Process

import com.galrivo.android.common.reactive.Scheduler

/**
 * Thread priorities are android.os.Process values; THREAD_PRIORITY_DEFAULT applies when the caller
 * gives none.
 */
interface SchedulersModule {

    /**
     * Uses main thread of this process for scheduling.
     */
    val mainThreadScheduler: Scheduler

    /**
     * Creates a new thread with the given priority for scheduling.
     */
    fun newThreadScheduler(threadPriority: Int = Process.THREAD_PRIORITY_DEFAULT): Scheduler
}
