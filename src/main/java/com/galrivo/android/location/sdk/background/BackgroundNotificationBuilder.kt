package com.galrivo.android.location.sdk.background

import android.app.Notification
import android.content.Context

/**
 * Builds the notification shown while positioning runs in the background.
 */
interface BackgroundNotificationBuilder {
    fun buildNotificationForService(context: Context): Notification
}
