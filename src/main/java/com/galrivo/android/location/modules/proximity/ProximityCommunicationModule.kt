/*
 * Groups the proximity feature's services as read-only properties: a foreground events handler,
 * stored settings, background job setup and a background BLE scanner, with separate types for
 * foreground and background work.
 */
package com.galrivo.android.location.modules.proximity

import com.galrivo.android.location.modules.proximity.background.scanner.BackgroundBleScanner
import com.galrivo.android.location.modules.proximity.background.settings.ProximitySettings
import com.galrivo.android.location.modules.proximity.background.setup.BackgroundJobSetup
import com.galrivo.android.location.modules.proximity.foreground.ProximityEventsHandler

interface ProximityCommunicationModule {

    val proximityEventsHandler: ProximityEventsHandler
    val proximitySettings: ProximitySettings
    val backgroundJobSetup: BackgroundJobSetup
    val backgroundBleScanner: BackgroundBleScanner

}
