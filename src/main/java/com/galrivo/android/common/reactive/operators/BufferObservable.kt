package com.galrivo.android.common.reactive.operators

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.CompositeDisposable
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber
import java.util.LinkedList
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * Collects items into a list under the lock. A repeating timer swaps that list out and emits each
 * non-empty batch to parent on the executor.
 */
private class BufferSubscription<T>(
    val parent: Subscriber<in List<T>>,
    timespan: Long,
    timeUnit: TimeUnit,
    executor: Executor
) : AtomicSubscriber<T>() {

    private val lock = this
    private var elements: MutableList<T> = LinkedList()
    private val compositeDisposable = CompositeDisposable()

    init {
        // Each tick takes the pending items. The !isDisposed() condition is checked between ticks,
        // and the filter drops empty windows so quiet periods emit nothing.
        Observable.Companion.repeat({ takeItemsAndPrepareNewList() }, { !isDisposed() }, timespan, timeUnit)
                .filter { it.isNotEmpty() }
                .subscribeOn(executor)
                .subscribe { parent.onNext(it) }
                .addTo(compositeDisposable)
    }

    /**
     * Swaps in a new list instead of copying and clearing, so a batch handed to parent is never
     * changed by later onNext calls.
     */
    private fun takeItemsAndPrepareNewList(): MutableList<T> = synchronized(lock) {
        val current = elements
        elements = LinkedList()
        current
    }

    override fun onNext(t: T) {
        if (!isDisposed()) {
            synchronized(lock) {
                elements.add(t)
            }
        }
    }

    override fun onError(t: Throwable) {
        parent.onError(t)
    }

    override fun onComplete() {
        // Flushes items received since the last tick, so a source that completes mid-window does
        // not lose them.
        val remaining = takeItemsAndPrepareNewList()
        if (remaining.isNotEmpty()) {
            parent.onNext(remaining)
        }
        parent.onComplete()
    }

    override fun onDispose() {
        super.onDispose()
        // Stops the timer so no batch is emitted after disposal.
        compositeDisposable.dispose()
        parent.dispose()
    }
}

/**
 * Observable implementation responsible for buffering items from the given [Observable].
 * Items for a given timespan are wrapped within a list and forwarded to the parent [Subscriber].
 *
 * @param previous [Observable] to get items from.
 * @param timespan timespan for which items are buffered.
 * @param timeUnit [TimeUnit] for the given timespan.
 * @param executor [Executor] on which workload is executed.
 */
internal class BufferObservable<T>(
    private val previous: Observable<T>,
    private val timespan: Long,
    private val timeUnit: TimeUnit,
    val executor: Executor = CommonFactory.getInstance().cachedExecutor
) : Observable<List<T>>() {

    /**
     * Creates and adds subscriptions to subscribers. Starts the timer for the given timespan.
     *
     * @param subscriber [Subscriber] for [Observable] which receives observed items.
     * @return [Disposable] representing the subscriptions.
     */
    override fun subscribe(subscriber: Subscriber<in List<T>>): Disposable {
        val subscription = BufferSubscription(subscriber, timespan, timeUnit, executor)
        subscriber.add(subscription)
        return previous.subscribe(subscription)
    }
}
