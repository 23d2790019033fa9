/*
 * Schedules and cancels reminder alarms for events and records each one in shared preferences as
 * "time;delay;id" under event_reminder_ plus the event id, alongside a shared
 * event_reminder_counter. It is a singleton: initialize must run with a non-null context before
 * getInstance, which throws otherwise. addNotification sets the alarm and writes the entry only
 * when the event has none. deleteNotification cancels the alarm by event id and removes the entry.
 * Each lowers or raises the counter by one.
 */
package us.elrotro.conferenceapp2.notifications.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import us.elrotro.conferenceapp2.module.events.EventModel;
import us.elrotro.conferenceapp2.utils.DateUtils;
import us.elrotro.conferenceappdemo.R;

/**
 * Class that allows to add/find/delete notifications and initialize/delete timers for future notifications.
 */
public class LocalNotificationManager{
	/**
	 * Context used for preferences, system services and string resources for the life of the
	 * singleton.
	 */
	private Context c;
	
	private static LocalNotificationManager instance;
	
	private LocalNotificationManager(Context context){
		this.c = context;
		@SuppressWarnings("unused")
		AlarmBroadcastReceiver receiver = new AlarmBroadcastReceiver();
	}
	
	/**
	 * Returns true only on the call that creates the instance; later calls keep the first context
	 * and return false.
	 */
	public static Boolean initialize(Context context) throws NullPointerException{
		if(context == null){
			throw new NullPointerException("Context cannot be null.");
		}
		Boolean initialized = false;
		
		if(instance == null){
			instance = new LocalNotificationManager(context);	
			initialized = true;
		}
		
		return initialized;	
	}
	
	/**
	 * @return NotificationManager instance
	 * @throws NullPointerException in case notification manager is not set up.
	 */
	public static LocalNotificationManager getInstance() throws NullPointerException{
		if(instance == null){
			throw new NullPointerException("Database instance is null.");
		}
		return instance;
	}
	
	public Boolean isNotification(EventModel e){
		// Any stored entry counts, since findByValue returns -1 only when the key is missing.
		return findByValue(e) >= 0;
	}
	
	public int addNotification(EventModel e, long time, long delay){
		if(!isNotification(e)){
			updateNotificationCounter(1);
			setTimer(e, time, delay);
			SharedPreferences.Editor editor = c.getSharedPreferences("Confapp_MainUser_Prefs", 0).edit();
	        editor.putString("event_reminder_"+e.getId(), time+";"+delay+";"+e.getId());
	        editor.commit();
			// Returns the event id on success and 0 when a reminder already exists for the event.
			return Integer.parseInt(e.getId());
		}
		return 0;
	}
	
	public int findByValue(EventModel e){
		String value = c.getSharedPreferences("Confapp_MainUser_Prefs", 0).getString("event_reminder_"+e.getId(), null);
		if(value != null) {
			// The third field is the event id, which is also the alarm request code;
			// "999100000;15;42" gives 42.
			return Integer.parseInt(value.split(";")[2]);
		}
		return -1;
	}
	
	public Boolean deleteNotification(EventModel e){
		if(isNotification(e) == true){
			deleteTimer(findByValue(e));
			SharedPreferences.Editor editor = c.getSharedPreferences("Confapp_MainUser_Prefs", 0).edit();
            editor.remove("event_reminder_"+e.getId());
            editor.commit();
			updateNotificationCounter(-1);
			return true;
		}
		return false;
	}
	
	private int getNotificationCounter(){
		return c.getSharedPreferences("Confapp_MainUser_Prefs", 0).getInt("event_reminder_counter", 0);
	}
	
	private void updateNotificationCounter(int value){
		SharedPreferences.Editor editor = c.getSharedPreferences("Confapp_MainUser_Prefs", 0).edit();
	    // Reads the stored count and writes it back with value added; callers pass 1 or -1.
	    editor.putInt("event_reminder_counter", getNotificationCounter()+value);
	    editor.commit();
	}
	
	/**
	 * Creates notification which will be shown at expected time
	 * @param e event for notification
	 * @param time time in milliseconds in which notification will be show
	 */
	private void setTimer(EventModel e, long time, long delay){
		 AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		 // Set title of notification
	        String reminderString;
	        // A delay of 0 selects the title without minutes; otherwise the delay fills the format
	        // string.
	        if (delay != 0) {
	        	reminderString = String.format(c.getString(R.string.events_notification_event), delay).toString();
	        }
	        else {
	        	reminderString = c.getString(R.string.events_notification_event_no_minutes);
	        }
		 	
		 Intent intent = new Intent(c, AlarmBroadcastReceiver.class);
		 intent.putExtra("id", Integer.parseInt(e.getId()));
		 intent.putExtra("title", reminderString);
		 intent.putExtra("content", e.getName() + " - " + DateUtils.longToDateString(c, e.getStart(), "HH:mm"));
		 intent.putExtra("event_id", e.getId());
		 intent.putExtra("module_action", "timetables/"+e.getModuleId());
		 // Using the event id as request code gives each event its own alarm, and
		 // FLAG_CANCEL_CURRENT replaces any earlier one for the same event.
		 PendingIntent pi = PendingIntent.getBroadcast(c, Integer.parseInt(e.getId()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		 // RTC_WAKEUP takes a wall-clock time in milliseconds and wakes the device when the alarm
		 // fires.
		 am.set(AlarmManager.RTC_WAKEUP, time, pi);
	}
	
	private void deleteTimer(int notificationId){
		 AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		 Intent intent = new Intent(c, AlarmBroadcastReceiver.class);
		 // Intent matching ignores extras, so a bare intent for the same receiver and request code
		 // identifies the pending intent that setTimer created.
		 PendingIntent pi = PendingIntent.getBroadcast(c, notificationId, intent, 0);
		 am.cancel(pi);
	}
}
