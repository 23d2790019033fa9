package com.galrivo.android.location.sdk.controller.static_

import com.galrivo.android.location.sdk.background.BackgroundNotificationBuilder
import com.galrivo.android.location.sdk.listeners.OnProximityEventListener

interface BackgroundController {
    var customProximityEventListener: OnProximityEventListener?
    var dashboardProximityEventListener: OnProximityEventListener?

    /**
     * Turns background scanning on; [backgroundNotificationBuilder] builds the notification of the
     * positioning service that a known beacon starts.
     */
    fun enable(backgroundNotificationBuilder: BackgroundNotificationBuilder)

    fun disable()

    val notificationBuilder: BackgroundNotificationBuilder
}
