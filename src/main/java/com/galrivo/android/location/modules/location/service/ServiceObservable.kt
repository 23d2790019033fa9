/*
 * Ties a service's run time to a subscription. Subscribing starts the service from the stored
 * intent and returns a subscription, and disposing that subscription stops the service. The
 * subscription ignores every value, error and completion it receives, because it exists only to be
 * disposed.
 */
package com.galrivo.android.location.modules.location.service

import android.content.Context
import android.content.Intent

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Subscriber
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.reactive.subscribers.AtomicSubscriber

/**
 * Observable which starts given service.
 *
 */
internal class ServiceObservable(val context: Context, val serviceIntent: Intent) : Observable<Any>() {

    /**
     * Subscribes for the given subscriber and runs service
     */
    override fun subscribe(subscriber: Subscriber<Any>): Disposable {
        context.startService(serviceIntent)
        val newSubscription = ServiceSubscription(
            context,
            serviceIntent
        )
        subscriber.add(newSubscription)
        return newSubscription
    }

    private class ServiceSubscription(val context: Context, val serviceIntent: Intent) :
        AtomicSubscriber<Any>() {

        override fun onNext(t: Any) {}

        override fun onError(t: Throwable) {}

        override fun onComplete() {}

        override fun onDispose() {
            super.onDispose()
            // stopService ends the service no matter how many subscriptions started it, so
            // disposing any one subscription stops it for all of them.
            context.stopService(serviceIntent)
        }
    }
}
