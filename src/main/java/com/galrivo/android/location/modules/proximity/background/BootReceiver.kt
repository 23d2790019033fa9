/*
 * Answers only the boot-completed broadcast: it first hands the SDK the application context, then
 * enables the background job setup from LocationFactory; any other action does nothing.
 */
package com.galrivo.android.location.modules.proximity.background

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galrivo.android.common.sdk.GalrivoSdk
import com.galrivo.android.location.LocationFactory

/**
 * Schedules background scanning again after the device has booted.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            GalrivoSdk.initContext(context.applicationContext)
            LocationFactory.instance.backgroundJobSetup.enable()
        }
    }
}
