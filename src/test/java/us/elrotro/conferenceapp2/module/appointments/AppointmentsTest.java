/*
 * Signs in as an attendee, opens the invitations tab of the meetings screen and accepts another
 * attendee's invitation. It then checks that the server marked the appointment accepted with its
 * first venue selected. It also checks that the meetings list shows the other person and the
 * meeting's date. The tab is chosen by its tag on the topmost FragmentTabHost rather than by a
 * tap, and the test settles before tapping into it.
 */
package us.elrotro.conferenceapp2.module.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTabHost;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceapp2.module.login.Screens;
import us.elrotro.conferenceappdemo.R;

/** Meetings between attendees: an invitation received, accepted, and then among the meetings with its date. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Test
    public void anInvitationReceivedIsAcceptedAndBecomesAMeetingShownWithItsDate() throws Exception {
        server.reset();
        Program.start();
        Screen.open("Meetings");
        Screens.signIn("ben@osd.example", "ben-secret");
        // Speakers and then Meetings are opened again after the sign-in, before the tabs are used.
        Screen.open("Speakers");
        Screen.open("Meetings");
        FragmentTabHost tabs = Program.topmost(FragmentTabHost.class);
        tabs.setCurrentTabByTag("APPOINTMENTS_INVITATIONS");
        Program.settle();

        Program.tap("Anna Kowalska");
        assertTrue(Program.texts().toString(), Program.texts().contains("Let's talk about build tools."));
        Screen.tap(R.id.invitation_accept_button);

        // The first appointment in the back end is the one just accepted, so the sample data holds
        // it at index 0.
        JsonObject appointment = server.backend().getAsJsonArray("appointments").get(0).getAsJsonObject();
        assertEquals("accepted", appointment.get("status").getAsString());
        assertTrue(appointment.getAsJsonArray("appointment_venues").get(0).getAsJsonObject().get("selected").getAsBoolean());
        Screen.open("Meetings");
        assertTrue(Program.texts().toString(), Program.texts().contains("Anna Kowalska"));
        // 2031-05-20 11:30 UTC, in the device's time zone
        String date = new SimpleDateFormat("dd MMMM',' HH:mm").format(new Date(1937043000000L));
        // The expected text is formatted with the JVM's default time zone and locale, so it
        // follows the machine the tests run on rather than a fixed zone.
        assertTrue(Program.texts().toString(), Program.texts().contains(date));
    }
}
