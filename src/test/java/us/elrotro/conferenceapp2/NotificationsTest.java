/*
 * Checks notifications end to end under Robolectric: Firebase pushes go straight to the messaging
 * service, reminder alarms are read from the shadow AlarmManager and fired by calling the
 * receivers by hand, and posted notifications are read from the shadow NotificationManager. Each
 * tap is replayed by taking the intent saved in a notification's PendingIntent and passing it to
 * Program.comeBack() after Program.leave(), then asserting on the screen's texts or the fragment
 * in the content frame. The shared conference server is reset before every test, so each starts
 * from the same server data.
 */
package us.elrotro.conferenceapp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.module.Attendee;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceapp2.module.networking.private_messages.UserDirectChatFragment;
import us.elrotro.conferenceapp2.module.speakers.SpeakersListFragment;
import us.elrotro.conferenceapp2.notifications.firebase.MAFirebaseMessagingService;
import us.elrotro.conferenceapp2.notifications.local.AlarmBroadcastReceiver;
import us.elrotro.conferenceapp2.notifications.local.BootReceiver;
import us.elrotro.conferenceappdemo.R;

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
        // The push arrives only after the app has been left, and its tap is replayed through
        // comeBack().
        Program.leave();

        push("sf/1/13", "Lunch is served.");

        Notification notification = notifications().get(0);
        assertEquals("Lunch is served.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Open Source Days 2031", notification.extras.getString(Notification.EXTRA_TITLE));
        // shadowOf on the PendingIntent gives back the Intent it was built from, which comeBack()
        // delivers to the app.
        Program.comeBack(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(Program.texts().toString(), Program.texts().contains("Doors open at 8:30; badges at the registration desk."));
    }

    @Test
    public void aMessagesPushOpensItsChatBesideANewerNotificationAndIsRoutedOnce() throws Exception {
        Program.start();
        Attendee.signIn(server);
        Screen.open("Attendees");
        Program.leave();

        // The part of the body after the colon becomes the notification text, which is how the
        // message notification is told apart from the newer news one.
        push("m/1/22/1", "Anna Kowalska:See you at the keynote?");
        push("sf/1/13", "Lunch is served.");

        Notification message = notifications().stream()
                .filter(n -> "See you at the keynote?".equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
        Program.comeBack(shadowOf(message.contentIntent).getSavedIntent());
        assertTrue(content() instanceof UserDirectChatFragment);
        Screen.open("Speakers");
        // Leaving and coming back after opening Speakers must keep Speakers on screen, so the
        // message intent is not routed a second time.
        Program.leaveAndComeBack();
        assertTrue(String.valueOf(content()), content() instanceof SpeakersListFragment);
    }

    @Test
    public void bothFavouritesRemindersAreSetAgainAfterARebootAndATapOpensTheEvent() throws Exception {
        Program.start();
        Program.tap("Opening keynote: twenty years of open source");
        Screen.action("Add to favourites");
        Screen.back();
        Program.tap("Workshop: your first patch");
        Screen.action("Add to favourites");
        Screen.open("Speakers");
        Context context = RuntimeEnvironment.getApplication();

        // The boot receiver is called directly with a boot intent, as the system would call it
        // after a restart.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Each expected trigger is a time in seconds less 15 minutes (900 s), scaled to
        // milliseconds; sorting the actual triggers makes the check independent of scheduling
        // order.
        assertEquals(List.of((1937034000L - 15 * 60) * 1000, (1937039400L - 15 * 60) * 1000),
                alarms.getScheduledAlarms().stream().map(a -> a.triggerAtTime).sorted().collect(Collectors.toList()));
        Program.leave();
        // Fires the later of the two alarms by passing its saved intent to the alarm receiver; the
        // text check below shows it is the workshop's reminder.
        new AlarmBroadcastReceiver().onReceive(context, shadowOf(alarms.getScheduledAlarms().stream()
                .max(Comparator.comparingLong(a -> a.triggerAtTime)).get().operation).getSavedIntent());
        // get(0) relies on the reminder being the only notification posted in this test.
        Notification reminder = notifications().get(0);
        String text = reminder.extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Workshop: your first patch - "));
        Program.comeBack(shadowOf(reminder.contentIntent).getSavedIntent());
        assertTrue(Program.texts().toString(), Program.texts().contains("Bring a laptop: we fix a real bug together."));
    }

    @Test
    public void aReminderTappedWhileAnotherEventIsOpenShowsItsEventInstead() throws Exception {
        Program.start();
        Program.tap("Workshop: your first patch");
        Screen.action("Add to favourites");
        Screen.back();
        Program.tap("Opening keynote: twenty years of open source");
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        Program.leave();
        // Only the workshop is a favourite here, so the first scheduled alarm is its reminder; the
        // keynote is the open event when it fires.
        new AlarmBroadcastReceiver().onReceive(context, shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent());
        Program.comeBack(shadowOf(notifications().get(0).contentIntent).getSavedIntent());
        assertTrue(Program.texts().toString(), Program.texts().contains("Bring a laptop: we fix a real bug together."));
        // The keynote's text must no longer be on screen after the tap.
        assertFalse(Program.texts().toString(), Program.texts().contains("Where the movement stands and where it goes next."));
    }

    private static void push(String action, String body) {
        // Builds the service through Robolectric, runs only create(), then hands it a data message
        // holding the action and body.
        Robolectric.buildService(MAFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of("action", action, "body", body)));
    }

    private static Fragment content() {
        // Depends on MainFragmentActivity.getActivity() returning the current activity;
        // content_frame holds the fragment on screen.
        return MainFragmentActivity.getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static List<Notification> notifications() {
        // Every notification posted so far, as recorded by the shadow NotificationManager.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }
}
