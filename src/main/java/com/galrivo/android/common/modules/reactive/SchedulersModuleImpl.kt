/*
 * Hands out schedulers: the main-thread one through provideSingleton, and a fresh
 * NewThreadScheduler with the caller's priority on each newThreadScheduler call.
 */
package com.galrivo.android.common.modules.reactive

import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.reactive.Scheduler

class SchedulersModuleImpl : SchedulersModule {

    override val mainThreadScheduler: Scheduler by provideSingleton { MainThreadScheduler() }

    override fun newThreadScheduler(threadPriority: Int): Scheduler {
        return NewThreadScheduler(threadPriority = threadPriority)
    }
}
