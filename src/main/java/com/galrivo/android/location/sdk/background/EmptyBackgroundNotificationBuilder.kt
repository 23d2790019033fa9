/*
 * Builds a bare notification for the background service: on Android O and later it first registers
 * a channel whose id and name are both channelId, at minimum importance, since a builder there
 * needs a channel; older versions use the channel-less builder.
 */
package com.galrivo.android.location.sdk.background

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.galrivo.android.location.R

/**
 * Builds a notification with the SDK's logo only, in the notification channel [channelId].
 */
class EmptyBackgroundNotificationBuilder(private val channelId: String) : BackgroundNotificationBuilder {

    /**
     * Silences the warning for the channel-less Notification.Builder constructor, which the pre-O
     * branch still needs.
     */
    @Suppress("DEPRECATION")
    override fun buildNotificationForService(context: Context): Notification {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(
                NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_MIN)
            )
            Notification.Builder(context, channelId)
        } else {
            Notification.Builder(context)
        }
        return builder.setSmallIcon(R.drawable.galrivo_logo).build()
    }
}
