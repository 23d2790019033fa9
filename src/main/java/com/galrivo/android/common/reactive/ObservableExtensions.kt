@file:JvmName("ObservableKt")

package com.galrivo.android.common.reactive

import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

/**
 * Passes on the items that are not null.
 */
fun <T : Any> Observable<T?>.filterNotNull(): Observable<T> =
    filter { it != null }.map { it!! }

/**
 * Maps each element of each emitted list.
 */
fun <T, R> Observable<List<T>>.mapList(mapFunction: (T) -> R): Observable<List<R>> =
    map { list -> list.map(mapFunction) }

/**
 * Emits each element of each emitted list as an item of its own.
 */
fun <T> Observable<List<T>>.ungroupItems(): Observable<T> {
    val parent = this
    return object : Observable<T>() {
        override fun subscribe(subscriber: Subscriber<in T>): Disposable {
            val ungroupSubscriber = object : AtomicSubscriber<List<T>>() {
                override fun onNext(t: List<T>) = t.forEach { subscriber.onNext(it) }
                override fun onError(t: Throwable) = subscriber.onError(t)
                override fun onComplete() = subscriber.onComplete()
                override fun onDispose() = subscriber.dispose()
            }
            subscriber.add(ungroupSubscriber)
            return parent.subscribe(ungroupSubscriber)
        }
    }
}
