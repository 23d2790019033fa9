/*
 * On device start, schedules reminders again for every favourite event that has not yet started,
 * because alarms set with AlarmManager do not survive a reboot. It initializes Database and
 * LocalNotificationManager first, since both are then reached through their singletons.
 */
package us.elrotro.conferenceapp2.notifications.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.events.EventModel;

/**
 * Class that receives device start notification sent by OS and then initializes timers for upcoming notifications.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Database.initialize(context);
		LocalNotificationManager.initialize(context);
		
		List<EventModel> favourites = MainUserModel.getInstance().getFavourites();
		for(EventModel e : favourites){
			// Event start values are in seconds, so the current time is compared in seconds too.
			long currentTime = System.currentTimeMillis()/1000;
			if (currentTime < Long.parseLong(e.getStart())) {
				long time;
				long delay;
				// With no stored reminder, the default is 15 minutes before the start. A start of
				// 1,000,000 s gives 1,000,000,000 − 900,000 = 999,100,000 ms.
				if(context.getSharedPreferences("Confapp_MainUser_Prefs", 0).getString("event_reminder_"+e.getId(), "").equals("")) {
					Calendar cal15 = GregorianCalendar.getInstance();
					cal15.setTimeInMillis(Long.parseLong(e.getStart())*1000
							- 15*60*1000);
					time = cal15.getTimeInMillis();
					delay = 15;
				}
				else {
					// A stored entry has the form time;delay;id, with time in milliseconds and
					// delay in minutes.
					time = Long.parseLong(context.getSharedPreferences("Confapp_MainUser_Prefs", 0).getString("event_reminder_"+e.getId(), "").split(";")[0]);
					delay = Long.parseLong(context.getSharedPreferences("Confapp_MainUser_Prefs", 0).getString("event_reminder_"+e.getId(), "").split(";")[1]);
					// Drop the stored reminder so it can be scheduled again
					LocalNotificationManager.getInstance().deleteNotification(e);
				}
				// addNotification skips events that already have an entry, so the delete above
				// must run first; addNotification also raises the counter that the delete lowered.
				LocalNotificationManager.getInstance().addNotification(e, time, delay);
            }
		}
	}
}
