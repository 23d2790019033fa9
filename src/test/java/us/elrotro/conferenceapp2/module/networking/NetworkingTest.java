package us.elrotro.conferenceapp2.module.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceapp2.module.login.Screens;
import us.elrotro.conferenceappdemo.R;

/** The networking channel of a signed-in user, with the tutorial shown the first time only, and a message to an attendee. */
@RunWith(RobolectricTestRunner.class)
public class NetworkingTest {

    private static final String TUTORIAL = "Browse the attendees, open their profiles and send them messages.";

    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Test
    public void aSignedInUserReadsTheChannelAndWritesToItAfterTheTutorialShownOnce() throws Exception {
        server.reset();
        Program.start();
        Screen.open("Networking");
        Screens.signIn("ben@osd.example", "ben-secret");
        Screen.open("Speakers");
        Screen.open("Networking");
        assertTrue(Program.texts().toString(), Program.texts().contains(TUTORIAL));
        Program.tap("OK");
        assertTrue(Program.texts().toString(), Program.texts().contains("Welcome to the networking channel!"));

        Screens.type(R.id.send_edit, "Who is going to the closing panel?");
        Screen.tap(R.id.send_text_button);

        assertTrue(Program.texts().toString(), Program.texts().contains("Who is going to the closing panel?"));
        JsonArray sent = server.backend().getAsJsonArray("channel_messages");
        JsonObject last = sent.get(sent.size() - 1).getAsJsonObject();
        assertEquals("Who is going to the closing panel?", last.get("text").getAsString());
        assertEquals("2", last.get("from_id").getAsString());
        assertEquals("1", last.get("channel_id").getAsString());

        Screen.open("Speakers");
        Screen.open("Networking");
        assertFalse(Program.texts().contains(TUTORIAL));
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Welcome to the networking channel!", "Who is going to the closing panel?")));
    }

    @Test
    public void aSignedInUserWritesToAnAttendeeFromTheirProfile() throws Exception {
        server.reset();
        Program.start();
        Screen.open("Networking");
        Screens.signIn("ben@osd.example", "ben-secret");
        Screen.open("Attendees");
        Program.tap("Anna Kowalska");
        Screen.tap(R.id.user_profile_message_button);

        Screens.type(R.id.send_edit, "Shall we meet after your talk?");
        Screen.tap(R.id.send_text_button);

        assertTrue(Program.texts().toString(), Program.texts().contains("Shall we meet after your talk?"));
        JsonObject sent = server.backend().getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("Shall we meet after your talk?", sent.get("text").getAsString());
        assertEquals("2", sent.get("from_id").getAsString());
        assertEquals("1", sent.get("to_id").getAsString());
    }
}
