package com.galrivo.android.common.reactive

import android.os.Handler

/**
 * Passes the signals it is given on to its subscriber through [handler].
 */
interface Worker<T> {

    val handler: Handler

    fun start()

    fun quitIfAlive()

    fun onNext(t: T)

    fun onError(t: Throwable)

    fun onComplete()
}
