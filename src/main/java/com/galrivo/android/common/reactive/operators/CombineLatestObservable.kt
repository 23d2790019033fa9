/*
 * Combines two observables so that each item from either one is paired with the latest item seen
 * from the other and mapped to one result. The two inner subscribers share one lock, one
 * completion counter and two captured variables that hold each side's last value. The parent
 * completes once both sources have completed.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber
import java.util.concurrent.atomic.AtomicInteger

private class CombineLatestSubscriber<A, B, R>(
    val lock: Any,
    val completeCounter: AtomicInteger,
    val parent: Subscriber<in R>,
    val updateValue: (A) -> Unit,
    val takeAnother: () -> B?,
    val mapFunction: (A, B) -> R
) : AtomicSubscriber<A>() {

    override fun onNext(t: A) {
        synchronized(lock) {
            updateValue(t)
            // This is null until the other side has emitted, so nothing is sent before both have a
            // value: if first emits 1 while second has emitted nothing, there is no output, and
            // when second then emits "a", mapFunction(1, "a") is sent.
            val another = takeAnother()
            if (another != null) {
                parent.onNext(mapFunction(t, another))
            }
        }
    }

    override fun onError(t: Throwable) {
        parent.onError(t)
    }

    override fun onComplete() {
        // The counter starts at 2, so only the second completion reaches the parent.
        if (completeCounter.decrementAndGet() == 0) {
            parent.onComplete()
        }
    }
}

class CombineLatestObservable<F, S, R>(
    val first: Observable<F>,
    val second: Observable<S>,
    private val mapFunction: (first: F, second: S) -> R
) : Observable<R>() {

    override fun subscribe(subscriber: Subscriber<in R>): Disposable {
        val completeCounter = AtomicInteger(2)
        var fLast: F? = null
        var sLast: S? = null

        // The lock is this observable, so every subscription to it shares one monitor.
        val s1 = CombineLatestSubscriber<F, S, R>(
            this,
            completeCounter,
            subscriber,
            { fLast = it },
            { sLast },
            { f, s -> mapFunction(f, s) }
        )
        // The mapping lambda swaps its arguments back, so mapFunction always receives the first
        // source's value first.
        val s2 = CombineLatestSubscriber<S, F, R>(
            this,
            completeCounter,
            subscriber,
            { sLast = it },
            { fLast },
            { s, f -> mapFunction(f, s) }
        )
        subscriber.add(s1, s2)

        first.subscribe(s1)
        second.subscribe(s2)

        return subscriber
    }
}
