/*
 * Turns an alarm broadcast into a status-bar notification, then clears that reminder's bookkeeping
 * in shared preferences. onReceive holds a partial wake lock around createNotification so the
 * device stays awake until the notification is posted. createNotification reads the extras that
 * the scheduler put on the alarm intent: id, title, content, event_id and module_action. It builds
 * a tap intent that opens MainFragmentActivity with the event and its module action, posts the
 * notification under the same id, then lowers the stored reminder counter and removes the event's
 * reminder entry.
 */
package us.elrotro.conferenceapp2.notifications.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceappdemo.R;

/**
 * Class that receives notification from alarm manager and creates notification in status bar.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver{
	
	/**
	 * Stored as fields, but each createNotification call replaces both and uses them only within
	 * that call.
	 */
	NotificationCompat.Builder builder;
    NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Grab wakelock. Will be released after notification is created
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running, though not the screen, while the notification
		// is built and posted.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, 
				AlarmBroadcastReceiver.class.getCanonicalName());
		wl.acquire();
		
		// Create notification
		createNotification(context, intent);
		
		// Release wakelock
		wl.release();
	}
	
	private void createNotification(Context context, Intent i){
		// The id defaults to 0 when absent. It is both the PendingIntent request code and the
		// notification id, so a later alarm for the same event replaces the earlier notification
		// instead of adding a second one.
		int notificationId = i.getIntExtra("id", 0);
		String title = i.getStringExtra("title");
		String content = i.getStringExtra("content");
		String eventId = i.getStringExtra("event_id");
		String moduleAction = i.getStringExtra("module_action");

		i.removeExtra("id");
		i.removeExtra("title");
		i.removeExtra("content");
		i.removeExtra("event_id");
		i.removeExtra("module_action");

		Intent notificationIntent = new Intent(context, MainFragmentActivity.class);
		// "action" and "module_action" carry the same value, which the scheduler builds as
		// "timetables/" plus the event's module id.
		notificationIntent.putExtra("action", moduleAction);
		notificationIntent.putExtra("event_id", eventId);
		notificationIntent.putExtra("module_action", moduleAction);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with this request code, so a tap
		// always carries the current extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		   
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        builder = new NotificationCompat.Builder(context);

        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.notif_icon)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentText(content);
        
        Notification n = builder.getNotification();

        // Display notification
        nm.notify(notificationId, n);
        
        // Remove the shown reminder from prefs
        SharedPreferences.Editor editor = context.getSharedPreferences("Confapp_MainUser_Prefs", 0).edit();
        // Does the same bookkeeping as deleteNotification but cancels no alarm, since this one has
        // already fired; a counter of 3 becomes 2.
        editor.putInt("event_reminder_counter", context.getSharedPreferences("Confapp_MainUser_Prefs", 0).getInt("event_reminder_counter", 0)-1);
        editor.remove("event_reminder_"+eventId);
        editor.commit();
	}
}
