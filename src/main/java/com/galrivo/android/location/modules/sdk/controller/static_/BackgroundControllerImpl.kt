/*
 * Switches background proximity work on and off. enable stores the notification builder and sets
 * the background flag. Then, only when GalrivoSdk.token is non-null, it enables the background job
 * setup and starts the BLE scanner. disable disposes the scanner subscription and clears the flag,
 * and it turns the job setup off only when a token exists. The flag is therefore written with or
 * without a token.
 */
package com.galrivo.android.location.modules.sdk.controller.static_

import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.sdk.GalrivoSdk
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.proximity.background.scanner.BackgroundBleScanner
import com.galrivo.android.location.modules.proximity.background.settings.ProximitySettings
import com.galrivo.android.location.modules.proximity.background.setup.BackgroundJobSetup
import com.galrivo.android.location.sdk.background.BackgroundNotificationBuilder
import com.galrivo.android.location.sdk.background.EmptyBackgroundNotificationBuilder
import com.galrivo.android.location.sdk.controller.static_.BackgroundController
import com.galrivo.android.location.sdk.listeners.OnProximityEventListener

class BackgroundControllerImpl : BackgroundController {

    override var customProximityEventListener: OnProximityEventListener? = null
    override var dashboardProximityEventListener: OnProximityEventListener? = null

    private val emptyBackgroundNotificationBuilder = EmptyBackgroundNotificationBuilder("galrivo")
    private var customNotificationBuilder: BackgroundNotificationBuilder? = null

    /**
     * Set by enable only when a token exists, and disposed by disable.
     */
    private var scannerSubscription: Disposable? = null

    /**
     * These are getters, not stored fields, so each access reads whatever LocationFactory
     * currently holds.
     */
    private val proximitySettings: ProximitySettings get() = LocationFactory.instance.proximitySettings
    private val backgroundScansSetup: BackgroundJobSetup get() = LocationFactory.instance.backgroundJobSetup
    private val backgroundBleScanner: BackgroundBleScanner get() = LocationFactory.instance.backgroundBleScanner

    override fun enable(backgroundNotificationBuilder: BackgroundNotificationBuilder) {
        customNotificationBuilder = backgroundNotificationBuilder
        proximitySettings.backgroundEnabled.set(true)

        if (GalrivoSdk.token != null) {
            backgroundScansSetup.enable()
            // discovered devices are ignored; the subscription only keeps the scanner running
            scannerSubscription = backgroundBleScanner.start().subscribe { }
        }
    }

    override fun disable() {
        scannerSubscription?.dispose()
        proximitySettings.backgroundEnabled.set(false)

        if (GalrivoSdk.token != null) {
            backgroundScansSetup.disable()
        }
    }

    /**
     * Until enable supplies a custom builder, this returns the builder created with the fixed
     * "galrivo" argument. disable does not clear the custom builder, so it stays in use
     * afterwards.
     */
    override val notificationBuilder: BackgroundNotificationBuilder
        get() = customNotificationBuilder ?: emptyBackgroundNotificationBuilder

}
