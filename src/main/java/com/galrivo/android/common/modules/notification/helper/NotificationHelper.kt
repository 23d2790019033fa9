package com.galrivo.android.common.modules.notification.helper

import android.app.Notification
import android.content.Context

interface NotificationHelper {

    /**
     * Returns a builder with title, text and app icon; callers may extend it.
     */
    fun buildNotificationText(context: Context, title: String, text: String): Notification.Builder

    /**
     * Display the notification with id passed as [id], built from [notificationBuilder].
     */
    fun show(id: Int, notificationBuilder: Notification.Builder)
}
