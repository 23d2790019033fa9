package us.elrotro.conferenceapp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.module.events.EventModel;
import us.elrotro.conferenceapp2.notifications.firebase.MAFirebaseMessagingService;
import us.elrotro.conferenceapp2.notifications.local.AlarmBroadcastReceiver;
import us.elrotro.conferenceapp2.notifications.local.BootReceiver;

/** Pushes and the reminders of favourite events, as notifications, and where their taps lead. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Before
    public void sampleConference() throws Exception {
        server.reset();
    }

    @Test
    public void aNewsPushWhileAwayIsNotifiedAndItsTapOpensTheNews() throws Exception {
        Program.start();
        Program.leave();

        Robolectric.buildService(MAFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of("action", "sf/1/13", "body", "Lunch is served.")));

        Notification notification = notifications().get(0);
        assertEquals("Lunch is served.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Open Source Days 2031", notification.extras.getString(Notification.EXTRA_TITLE));
        Program.comeBack(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(Program.texts().toString(), Program.texts().contains("Doors open at 8:30; badges at the registration desk."));
    }

    @Test
    public void aFavouritesReminderIsSetAgainAfterARebootAndNotifiesBeforeTheEvent() throws Exception {
        Program.start();
        EventModel.get("103").addToFavourites();
        Context context = RuntimeEnvironment.getApplication();

        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals((1937120400L - 15 * 60) * 1000, alarm.triggerAtTime);
        new AlarmBroadcastReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        String text = notifications().get(0).extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Maintaining a library for ten years - "));
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }
}
