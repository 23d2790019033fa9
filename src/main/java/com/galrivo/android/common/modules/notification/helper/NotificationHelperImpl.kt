/*
 * Builds simple title-and-text notifications and posts them through the system
 * NotificationManager, with the application's own icon as the small icon.
 */
package com.galrivo.android.common.modules.notification.helper

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager

internal class NotificationHelperImpl(internal val context: Context) : NotificationHelper {

    /**
     * Resolved once at construction from the stored context and reused by every show call.
     */
    private val notificationManagerCompat: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun show(id: Int, notificationBuilder: Notification.Builder) {
        notificationManagerCompat.notify(id, notificationBuilder.build())
    }

    /**
     * The builder uses the passed context, but the icon comes from the stored context's package.
     */
    override fun buildNotificationText(context: Context, title: String, text: String): Notification.Builder {
        return Notification.Builder(context)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(getDefaultIconResId())
    }

    private fun getDefaultIconResId(): Int {
        return try {
            val applicationInfo = this.context.packageManager.getApplicationInfo(
                this.context.packageName,
                PackageManager.GET_META_DATA
            )

            applicationInfo.icon
        } catch (e: PackageManager.NameNotFoundException) {
            // Returns 0 when the package lookup throws NameNotFoundException.
            0
        }
    }

}
