/*
 * Posts and cancels a single gamification notification that opens MainFragmentActivity when
 * tapped. notify fills in the title and body for the known type, builds the notification and
 * passes it to the private overload, which posts it under a fixed tag and id 0. cancel removes it
 * using the same tag and id, and each new post replaces the previous one.
 */
package us.elrotro.conferenceapp2.module.gamifications.gamification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceappdemo.R;

public class MyNotification {

    public static final String NOTIFICATION_TYPE = "notificationType";
    public static final int NOTIFICATION_TWO_MINUTES = 2;
    /**
     * title and text are static, so for a type other than NOTIFICATION_TWO_MINUTES the strings
     * from the previous call are reused, or null if none was made.
     */
    private static String title;
    private static String text;


    public static void notify(final Context context, Integer notificationType) {
        final Resources res = context.getResources();
        final Intent intent = new Intent(context, MainFragmentActivity.class);
        // These flags start a new task when needed and bring an existing top instance of the
        // activity forward instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);

        // The boxed Integer is compared with the autoboxed constant 2, so only a value of 2 sets
        // the strings and the extra.
        if (notificationType.equals(NOTIFICATION_TWO_MINUTES)) {
            title = res.getString(R.string.gamification_notyfi_title);
            text = res.getString(R.string.gamification_notyfi_body);
            // The extra tells the opened activity which notification launched it.
            intent.putExtra(NOTIFICATION_TYPE, NOTIFICATION_TWO_MINUTES);
        }

        // setDefaults(-1) is DEFAULT_ALL, which turns on the default sound, vibration and lights
        // together.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setDefaults(-1)
                .setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setTicker(title)
                .setContentIntent(
                        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setAutoCancel(true);

        notify(context, builder.build());
    }

    private static void notify(final Context context, final Notification notification) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(MyNotification.class.getCanonicalName(), 0, notification);
    }

    public static void cancel(final Context context) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(MyNotification.class.getCanonicalName(), 0);
    }
}
