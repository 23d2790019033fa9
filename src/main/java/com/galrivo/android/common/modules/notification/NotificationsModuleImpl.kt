/*
 * Provides the notification helper, built on the application context held by CommonFactory.
 */
package com.galrivo.android.common.modules.notification

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.notification.helper.NotificationHelper
import com.galrivo.android.common.modules.notification.helper.NotificationHelperImpl

internal class NotificationsModuleImpl : NotificationsModule {

    /**
     * The helper is created inside the block handed to provideSingleton, not at module
     * construction.
     */
    override val notificationHelper: NotificationHelper by provideSingleton {
        NotificationHelperImpl(CommonFactory.instance.context)
    }
}
