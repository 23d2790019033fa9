package com.galrivo.android.common.reactive

/**
 * Creates the [Worker] that passes the signals on to the given subscriber on its own thread.
 */
interface Scheduler {

    fun <T> create(parent: Subscriber<T>): Worker<T>
}
