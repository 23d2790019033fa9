package us.elrotro.conferenceapp2.module.gamifications.gamification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the alarm that the conversation timer sets and raises the gamification notification
 * of the type the alarm carries.
 */
class GamificationNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        MyNotification.notify(context, intent.getIntExtra(MyNotification.NOTIFICATION_TYPE, MyNotification.NOTIFICATION_TWO_MINUTES))
    }
}
