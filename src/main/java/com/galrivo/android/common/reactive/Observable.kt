/*
 * Implements a small push-based stream library: subscribe hands a Subscriber to the source, which
 * calls onNext, onError or onComplete on it. Operators built here wrap the upstream through
 * operator(), which wraps the downstream subscriber in a forwarding one, adds it to the downstream
 * and then subscribes it upstream. Disposing the downstream therefore ends the chain above it, and
 * ForwardingSubscriber.onDispose passes disposal back down as well. Nothing runs until subscribe
 * is called, and for create and the operators in this file each call runs the source anew.
 */
package com.galrivo.android.common.reactive

import android.content.Context
import android.os.Handler
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.operators.BufferObservable
import com.galrivo.android.common.reactive.operators.CombineLatestObservable
import com.galrivo.android.common.reactive.operators.CompleteOnErrorObservable
import com.galrivo.android.common.reactive.operators.DelayItemObservable
import com.galrivo.android.common.reactive.operators.DistinctUntilChangedObservable
import com.galrivo.android.common.reactive.operators.DistinctUntilObservable
import com.galrivo.android.common.reactive.operators.DoOnCompleteObservable
import com.galrivo.android.common.reactive.operators.DoOnDisposeObservable
import com.galrivo.android.common.reactive.operators.DoOnEachObservable
import com.galrivo.android.common.reactive.operators.DoOnErrorObservable
import com.galrivo.android.common.reactive.operators.DoOnNextObservable
import com.galrivo.android.common.reactive.operators.MapObservable
import com.galrivo.android.common.reactive.operators.MaterializeObservable
import com.galrivo.android.common.reactive.operators.MergeObservable
import com.galrivo.android.common.reactive.operators.ObserveOnLooperObservable
import com.galrivo.android.common.reactive.operators.OnCompleteSubscribeNextObservable
import com.galrivo.android.common.reactive.operators.RepeatObservable
import com.galrivo.android.common.reactive.operators.RetryObservable
import com.galrivo.android.common.reactive.operators.RetryOnInternetConnectionObservable
import com.galrivo.android.common.reactive.operators.ShareObservable
import com.galrivo.android.common.reactive.operators.StartWithObservable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber
import com.galrivo.android.common.reactive.subscribers.BlockingSubscriber
import com.galrivo.android.common.reactive.subscribers.LambdaSubscriber
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger

/**
 * A source of items, an error or a completion, delivered to each [Subscriber] when it subscribes.
 * Unless [subscribeOn] says otherwise the source runs on the subscribing thread.
 */
abstract class Observable<out T> {

    /**
     * Implementations deliver signals to subscriber; create, connect and subscribeOn return that
     * same subscriber, while operator() returns whatever the upstream returns.
     */
    abstract fun subscribe(subscriber: Subscriber<in T>): Disposable

    /**
     * Subscribes with actions; an error without an [onError] action is thrown.
     */
    fun subscribe(
        onComplete: () -> Unit = {},
        onError: (Throwable) -> Unit = { throw it },
        onNext: (T) -> Unit = {}
    ): Disposable = subscribe(LambdaSubscriber(onComplete, onNext, onError))

    fun <R> map(mapFunction: (T) -> R): Observable<R> = MapObservable(mapFunction, this)

    /**
     * Dropped items send nothing downstream. Errors and completion pass straight through, so a
     * source whose items all fail still completes normally.
     */
    fun filter(predicate: (T) -> Boolean): Observable<T> = operator { parent ->
        object : ForwardingSubscriber<T, T>(parent) {
            override fun onNext(t: @UnsafeVariance T) {
                if (predicate(t)) parent.onNext(t)
            }
        }
    }

    /**
     * Subscribes to the observable that [mapFunction] gives for each item and passes on their items;
     * completes once this and all of them have completed.
     */
    fun <R> flatMap(mapFunction: (T) -> Observable<R>): Observable<R> = operator { parent ->
        object : ForwardingSubscriber<T, R>(parent) {
            // Counts live sources, starting at 1 for this observable; each item adds one inner
            // subscription and each completion removes one. For two items then completion the
            // count goes 1, 2, 3, and parent completes only once the outer and both inner
            // observables are done and the count is back at 0.
            private val active = AtomicInteger(1)

            override fun onNext(t: @UnsafeVariance T) {
                active.incrementAndGet()
                // The inner subscriber is added to this outer one, so disposing the outer ends
                // every inner subscription; inner errors go straight to parent.
                mapFunction(t).subscribe(object : ForwardingSubscriber<R, R>(parent) {
                    override fun onNext(t: R) = parent.onNext(t)
                    override fun onComplete() = completeOne()
                    // Left empty so disposing one inner subscription does not dispose the
                    // downstream, as the inherited onDispose would.
                    override fun onDispose() {}
                }.also { add(it) })
            }

            override fun onComplete() = completeOne()

            private fun completeOne() {
                if (active.decrementAndGet() == 0) parent.onComplete()
            }
        }
    }

    /**
     * Emits the first item and completes.
     */
    fun first(): Observable<T> = operator { parent ->
        object : ForwardingSubscriber<T, T>(parent) {
            override fun onNext(t: @UnsafeVariance T) {
                // The check drops items that arrive after the first but before disposal takes
                // effect. dispose ends the upstream and, through onDispose, the downstream too. An
                // empty source just passes its completion on with no item.
                if (!isDisposed()) {
                    parent.onNext(t)
                    parent.onComplete()
                    dispose()
                }
            }
        }
    }

    /**
     * Emits one list of all the items once the source completes.
     */
    fun groupItems(): Observable<List<T>> = operator { parent ->
        object : ForwardingSubscriber<T, List<T>>(parent) {
            private val items = mutableListOf<T>()

            override fun onNext(t: @UnsafeVariance T) {
                // The lock keeps concurrent adds and the snapshot in onComplete from overlapping.
                synchronized(items) { items.add(t) }
            }

            override fun onComplete() {
                // Sends a copy, so an empty source gives one empty list. An error passes through
                // instead, and the collected items are lost.
                parent.onNext(synchronized(items) { items.toList() })
                parent.onComplete()
            }
        }
    }

    /**
     * Fails with a [TimeoutException] when no item comes within [time] of the subscription or of the last item.
     */
    fun timeout(time: Long, unit: TimeUnit): Observable<T> = operator { parent ->
        object : ForwardingSubscriber<T, T>(parent) {
            // The running countdown, replaced whenever an item arrives.
            private var timer: Disposable? = null

            // Runs when operator() builds this subscriber, just before it subscribes upstream, so
            // the first window counts from subscription.
            init {
                restartTimer()
            }

            // Locks this subscriber so concurrent restarts can't leave two countdowns running; the
            // old countdown is disposed before the new one is made.
            private fun restartTimer() = synchronized(this) {
                timer?.dispose()
                // Counts on the cached executor and on firing sends the error through
                // callIfNotDisposed; timeout(5, SECONDS) with a silent source gives "No item
                // within 5 SECONDS".
                timer = delay(time, unit, Unit)
                    .subscribeOn(CommonFactory.instance.cachedExecutor)
                    .subscribe { callIfNotDisposed { parent.onError(TimeoutException("No item within $time $unit")) } }
            }

            override fun onNext(t: @UnsafeVariance T) {
                // Restarted before forwarding, so the next window counts from this item.
                restartTimer()
                parent.onNext(t)
            }

            // Cancels the pending countdown so no timeout is raised after the subscription ends.
            override fun onDispose() {
                timer?.dispose()
                super.onDispose()
            }
        }
    }

    fun doOnNext(action: (T) -> Unit): Observable<T> = DoOnNextObservable(action, this)

    fun doOnError(action: (Throwable) -> Unit): Observable<T> = DoOnErrorObservable(action, this)

    fun doOnComplete(action: () -> Unit): Observable<T> = DoOnCompleteObservable(action, this)

    /**
     * Runs [action] on completion and on error.
     */
    fun doOnEach(action: () -> Unit): Observable<T> = DoOnEachObservable(action, this)

    fun doOnDispose(action: () -> Unit): Observable<T> = DoOnDisposeObservable(action, this)

    fun doOnSubscribe(action: () -> Unit): Observable<T> {
        val parent = this
        return object : Observable<T>() {
            override fun subscribe(subscriber: Subscriber<in T>): Disposable {
                // Runs on the subscribing thread for every subscription, before the upstream is
                // subscribed.
                action()
                return parent.subscribe(subscriber)
            }
        }
    }

    fun share(): Observable<T> = ShareObservable(this)

    fun distinctUntilChanged(): Observable<T> = DistinctUntilChangedObservable(this)

    /**
     * Passes an item on only when [predicate] holds for the last passed item and this one.
     */
    fun distinctUntil(predicate: (T, T) -> Boolean): Observable<T> = DistinctUntilObservable(predicate, this)

    fun startWith(item: @UnsafeVariance T): Observable<T> = StartWithObservable(item, this)

    fun merge(other: Observable<@UnsafeVariance T>): Observable<T> = MergeObservable(this, other)

    fun <S> combineLatest(other: Observable<S>): Observable<Pair<T, S>> = combineLatest(other) { t, s -> Pair(t, s) }

    fun <S, R> combineLatest(other: Observable<S>, mapFunction: (T, S) -> R): Observable<R> =
        CombineLatestObservable(this, other, mapFunction)

    /**
     * Subscribes again [delay] after an error.
     */
    fun retry(delay: Long, unit: TimeUnit): Observable<T> = RetryObservable(this, delay, unit)

    /**
     * Turns items and errors into [Notification]s and subscribes again once the network is back after an error.
     */
    fun retryOnInternetConnection(context: Context): Observable<Notification<T>> =
        RetryOnInternetConnectionObservable(context, this)

    fun materialize(): Observable<Notification<T>> = MaterializeObservable(this)

    fun buffer(time: Long, unit: TimeUnit): Observable<List<T>> = BufferObservable(this, time, unit)

    fun completeOnError(): Observable<T> = CompleteOnErrorObservable(this)

    /**
     * Subscribes to [next] once this completes; the items of this are dropped.
     */
    fun <N> onCompleteNext(next: Observable<N>): Observable<N> = OnCompleteSubscribeNextObservable(this, next)

    /**
     * Keeps this subscribed while [connection] feeds the subscriber.
     */
    fun <R> connect(connection: (Subscriber<in R>) -> Disposable): Observable<R> {
        val parent = this
        return object : Observable<R>() {
            override fun subscribe(subscriber: Subscriber<in R>): Disposable {
                // This observable is subscribed with the default actions only to keep it running:
                // its items are dropped and its error is thrown by the default onError. Both that
                // subscription and the one returned by connection are added to subscriber, so
                // disposing it ends both.
                subscriber.add(parent.subscribe(), connection(subscriber))
                return subscriber
            }
        }
    }

    fun subscribeOn(executor: Executor): Observable<T> {
        val parent = this
        return object : Observable<T>() {
            override fun subscribe(subscriber: Subscriber<in T>): Disposable {
                // The upstream subscribe runs later on executor while subscriber is returned at
                // once. A caller may dispose it first, and the check then skips subscribing
                // upstream.
                executor.execute {
                    if (!subscriber.isDisposed()) parent.subscribe(subscriber)
                }
                return subscriber
            }
        }
    }

    fun observeOn(scheduler: Scheduler): Observable<T> = ObserveOnLooperObservable(scheduler, parent = this)

    fun observeOn(scheduler: Scheduler, onHandlerChanged: (Handler) -> Unit): Observable<T> =
        ObserveOnLooperObservable(scheduler, onHandlerChanged, this)

    /**
     * Waits for the first item and returns it, or throws the error.
     */
    fun toBlocking(): T = BlockingSubscriber<T>().also { subscribe(it) }.getFirst()

    /**
     * The operator's subscriber is added to the downstream before it subscribes upstream, so
     * disposing the downstream at any point also ends the upstream subscription.
     */
    private fun <R> operator(createSubscriber: (Subscriber<in R>) -> Subscriber<T>): Observable<R> {
        val parent = this
        return object : Observable<R>() {
            override fun subscribe(subscriber: Subscriber<in R>): Disposable {
                val operatorSubscriber = createSubscriber(subscriber)
                subscriber.add(operatorSubscriber)
                return parent.subscribe(operatorSubscriber)
            }
        }
    }

    /**
     * Passes errors and completion straight down. onDispose disposes the downstream, so ending an
     * operator's own subscription, as first() does, ends the chain below it too.
     */
    private abstract class ForwardingSubscriber<T, R>(val parent: Subscriber<in R>) : AtomicSubscriber<T>() {
        override fun onError(t: Throwable) = parent.onError(t)
        override fun onComplete() = parent.onComplete()
        override fun onDispose() = parent.dispose()
    }

    companion object {

        /**
         * Runs [source] on each subscription with an [Emitter] of the subscriber.
         */
        fun <T> create(source: (Emitter<T>) -> Unit): Observable<T> = object : Observable<T>() {
            // source runs on the subscribing thread inside subscribe, so a source that emits at
            // once delivers everything before subscribe returns.
            override fun subscribe(subscriber: Subscriber<in T>): Disposable {
                source(Emitter(subscriber))
                return subscriber
            }
        }

        /**
         * Emits the value of [getItem], taken on subscription, and completes.
         */
        fun <T> just(getItem: () -> T): Observable<T> = create { emitter ->
            try {
                // getItem runs on each subscription; anything thrown in this block, including from
                // the downstream onNext or onComplete, is sent as onError.
                emitter.onNext(getItem())
                emitter.onComplete()
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }

        fun <T> repeat(
            takeElement: () -> T,
            predicate: ((iteration: Long) -> Boolean)?,
            delay: Long,
            unit: TimeUnit,
            delayOnStart: Boolean = true
        ): Observable<T> = RepeatObservable(takeElement, predicate, delay, unit, delayOnStart)

        fun <T> delay(delay: Long, unit: TimeUnit, item: T): Observable<T> = DelayItemObservable(delay, unit, item)
    }

    /**
     * Hands the signals of a [create] source to its subscriber; [setCancellable] runs on dispose.
     */
    class Emitter<in T> internal constructor(private val subscriber: Subscriber<T>) {

        /**
         * Signals for a disposed subscriber are dropped, so a source may keep emitting after
         * disposal without reaching anyone.
         */
        fun onNext(t: T) {
            if (!subscriber.isDisposed()) subscriber.onNext(t)
        }

        fun onError(t: Throwable) {
            if (!subscriber.isDisposed()) subscriber.onError(t)
        }

        fun onComplete() {
            if (!subscriber.isDisposed()) subscriber.onComplete()
        }

        fun setCancellable(cancellable: () -> Unit) {
            // Adds the action as a Disposable of the subscriber, so disposing the subscriber runs
            // it; EnhancedBroadcastReceiver unregisters its receiver this way.
            subscriber.add(object : Disposable {
                private var disposed = false

                override fun dispose() {
                    disposed = true
                    cancellable()
                }

                override fun isDisposed() = disposed
            })
        }
    }
}
