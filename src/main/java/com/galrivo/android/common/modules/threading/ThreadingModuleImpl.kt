/*
 * Supplies the shared executors. instantExecutor runs each task on the calling thread. The other
 * three come from the provideSingleton delegate.
 */
package com.galrivo.android.common.modules.threading

import android.os.Looper
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.internal.threading.executors.ThreadPoolExecutor
import com.galrivo.android.common.modules.threading.executors.HandlerExecutor
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ThreadingModuleImpl : ThreadingModule {
    override val instantExecutor = Executor { it.run() }

    override val cachedExecutor: Executor by provideSingleton {
        ThreadPoolExecutor(Executors.newCachedThreadPool())
    }
    override val networkExecutor: Executor by provideSingleton {
        // The pool size is fixed when the pool is first built, for example eight threads on an
        // eight-core device.
        ThreadPoolExecutor(Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()))
    }
    override val uiExecutor: Executor by provideSingleton {
        // Bound to the main looper, so tasks go to the main thread's queue.
        HandlerExecutor(Looper.getMainLooper())
    }
}
