/*
 * Declares the four executors that modules share: cached, main-thread, network and immediate.
 */
package com.galrivo.android.common.modules.threading

import java.util.concurrent.Executor

interface ThreadingModule {
    val cachedExecutor: Executor
    val uiExecutor: Executor
    val networkExecutor: Executor
    val instantExecutor: Executor
}
