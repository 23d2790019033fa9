/*
 * Declares the public contract that exposes a notification helper to callers.
 */
package com.galrivo.android.common.modules.notification

import com.galrivo.android.common.modules.notification.helper.NotificationHelper

interface NotificationsModule {

    val notificationHelper: NotificationHelper
}
