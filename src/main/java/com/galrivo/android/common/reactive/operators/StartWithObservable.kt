/*
 * Emits a fixed item to every subscriber synchronously before subscribing it to the parent source,
 * so each subscription sees that item first.
 */
package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable

class StartWithObservable<out T> (val item: T, val parent: Observable<T>) : Observable<T>() {
    override fun subscribe(subscriber: Subscriber<in T>): Disposable {
        subscriber.onNext(item)
        return parent.subscribe(subscriber)
    }
}
