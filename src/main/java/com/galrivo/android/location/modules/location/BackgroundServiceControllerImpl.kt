/*
 * Starts the given Service class only when the proximity settings enable background work, choosing
 * the platform start call by Android version.
 */
package com.galrivo.android.location.modules.location

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import com.galrivo.android.location.LocationFactory
import kotlin.reflect.KClass

internal class BackgroundServiceControllerImpl<T : Service>(
    private val context: Context,
    private val serviceClass: KClass<T>
) : BackgroundServiceController {

    private val proximitySettings = LocationFactory.instance.proximitySettings

    private val backgroundServiceIntent by lazy {
        Intent(context, serviceClass.java)
    }

    override fun start() {
        // A missing setting counts as disabled, so nothing is started.
        if (proximitySettings.backgroundEnabled.getOrDefault(false)) {
            // From API 26 (Android O) the platform restricts background service starts, so
            // startForegroundService is used there instead of startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(backgroundServiceIntent)
            } else {
                context.startService(backgroundServiceIntent)
            }
        }
    }
}
