/*
 * Turns a source into a stream of Notification values that survives errors. Items arrive wrapped
 * as OnNext, and each failure arrives as an OnError item delivered through onNext, so an error
 * never terminates downstream. After a failure, the same AutoRetryingSubscriber watches the
 * network state receiver and subscribes itself to the source again once the connection is reported
 * Enabled. Disposing it stops the network watch and disposes downstream.
 */
package com.galrivo.android.common.reactive.operators

import android.content.Context

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.modules.broadcast.network.NetworkConnectionStateReceiver
import com.galrivo.android.common.reactive.Notification
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

class RetryOnInternetConnectionObservable<T>(
        val context: Context,
        val parent: Observable<T>
) : Observable<Notification<T>>() {

    override fun subscribe(subscriber: Subscriber<in Notification<T>>): Disposable {
        val newSubscriber = AutoRetryingSubscriber(context, parent, subscriber)
        subscriber.add(newSubscriber)
        return parent.subscribe(newSubscriber)
    }

    private class AutoRetryingSubscriber<T>(
            val context: Context,
            val observable: Observable<T>,
            val parentSubscriber: Subscriber<in Notification<T>>
    ) : AtomicSubscriber<T>() {

        private val networkConnectionStateReceiver: NetworkConnectionStateReceiver = CommonFactory.getInstance().networkConnectionStateReceiver
        private var networkSubscription: Disposable? = null

        override fun onNext(t: T) {
            parentSubscriber.onNext(Notification.OnNext(t))
        }

        override fun onError(t: Throwable) {
            // resubscribe once the network connection comes back
            networkSubscription = networkConnectionStateReceiver.state()
                    .subscribe {
                        when (it) {
                            NetworkConnectionStateReceiver.NetworkConnectionState.Enabled -> {
                                // The watch is dropped before resubscribing, so later Enabled
                                // events don't start additional subscriptions to the source.
                                networkSubscription?.dispose()
                                resubscribe()
                            }
                            // While disconnected, nothing happens; the wait lasts until the next
                            // Enabled state or until disposal.
                            NetworkConnectionStateReceiver.NetworkConnectionState.Disabled -> {}
                        }
                    }
            parentSubscriber.onNext(Notification.OnError(t))
        }

        private fun resubscribe() {
            if (!isDisposed())
                // Reuses this same subscriber rather than creating a new instance, unlike the
                // delay-based RetryObservable.
                observable.subscribe(this)
        }

        override fun onComplete() {
            parentSubscriber.onComplete()
        }

        override fun onDispose() {
            super.onDispose()
            networkSubscription?.dispose()
            parentSubscriber.dispose()
        }
    }
}
