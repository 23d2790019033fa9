/*
 * Emits a single item from getItem after a fixed delay and then completes, all inside subscribe,
 * so the calling thread blocks for the whole delay.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import java.util.concurrent.TimeUnit

class DelayLambdaObservable<T>(
    private val delay: Long,
    private val delayUnit: TimeUnit,
    private val getItem: () -> T
) : Observable<T>() {

    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        Thread.sleep(delayUnit.toMillis(delay))

        // getItem is only called when the subscriber is still undisposed after the sleep.
        if (!subscriber.isDisposed()) {
            subscriber.onNext(getItem())
            subscriber.onComplete()
        }

        return subscriber as Disposable
    }

}
