package com.galrivo.android.common.reactive

import com.galrivo.android.common.reactive.disposable.Disposable

/**
 * Receives the items, the error and the completion of an [Observable]; disposing it ends the subscription
 * together with every [Disposable] added to it.
 */
interface Subscriber<in T> : Disposable {

    fun onNext(t: T)

    fun onError(t: Throwable)

    fun onComplete()

    fun add(vararg disposables: Disposable)

    fun remove(vararg disposables: Disposable)
}
