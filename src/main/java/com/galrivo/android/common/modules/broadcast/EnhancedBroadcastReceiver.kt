/*
 * Turns Android broadcasts into Observables: each subscription registers its own receiver on the
 * context from CommonFactory and unregisters it on dispose.
 */
package com.galrivo.android.common.modules.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.Observable

/**
 * Base of the receivers that offer system broadcasts as [Observable]s.
 */
abstract class EnhancedBroadcastReceiver {

    val context: Context
        get() = CommonFactory.instance.context

    /**
     * Emits each broadcast matching [filter], received while subscribed.
     */
    fun intentChanges(filter: IntentFilter): Observable<Intent> = Observable.create { emitter ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The emitter drops intents once the subscription is disposed.
                emitter.onNext(intent)
            }
        }
        // Captured once so registering and unregistering use the same context.
        val receiverContext = context
        receiverContext.registerReceiver(receiver, filter)
        // Without this the receiver would stay registered after dispose.
        emitter.setCancellable { receiverContext.unregisterReceiver(receiver) }
    }
}
