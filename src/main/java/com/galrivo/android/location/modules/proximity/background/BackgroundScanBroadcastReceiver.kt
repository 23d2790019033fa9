/*
 * Starts a one-off background BLE scan when a broadcast arrives. It only does so if the SDK holds
 * a token and location work is idle, and it registers the application context before any of that
 * is read.
 */
package com.galrivo.android.location.modules.proximity.background

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galrivo.android.common.sdk.GalrivoSdk
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.sdk.GalrivoLocationSdk
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState

class BackgroundScanBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        GalrivoSdk.initContext(context.applicationContext)

        if (canStartService()) {
            val backgroundBleScanner = LocationFactory.getInstance().backgroundBleScanner

            backgroundBleScanner.start().subscribe { }
        }
    }

    /**
     * True only for a non-empty token with state STOPPED or ERROR, so STARTING gives false and no
     * scan. The when has no else branch, so any new state must be listed here.
     */
    private fun canStartService(): Boolean =
        !GalrivoSdk.token.isNullOrEmpty() && when (GalrivoLocationSdk.instance().state().current()) {
            GalrivoLocationSdkState.LOCATING_FOREGROUND,
            GalrivoLocationSdkState.LOCATING_BACKGROUND,
            GalrivoLocationSdkState.DETERMINING_LOCATION,
            GalrivoLocationSdkState.STARTING -> false
            GalrivoLocationSdkState.STOPPED,
            GalrivoLocationSdkState.ERROR -> true
        }
}
