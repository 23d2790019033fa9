/*
 * Drives the networking chat of the app against the stub server; each test calls server.reset
 * itself before starting the app. Users are signed in in two ways: through the account screens,
 * which opening Networking makes the app start and which Screens.signIn completes and closes, or
 * through Attendee.signIn. Messages sent from the app are checked in the server's backend JSON
 * arrays. Messages from another attendee are posted straight to the server over HTTP by the
 * helpers at the bottom, and then settle runs before the screen is checked for them. One test
 * points the live-message port at a closed socket and checks that the chat still sends.
 */
package us.elrotro.conferenceapp2.module.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Attendee;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceapp2.module.login.Screens;
import us.elrotro.conferenceappdemo.R;

/** The networking channels of a signed-in user, with the tutorial shown the first time only, and the chat with an attendee; others' messages come in live. */
@RunWith(RobolectricTestRunner.class)
public class NetworkingTest {

    /**
     * Shown on the first visit to the channel only: one test looks for it, then checks that it is
     * gone on a later visit.
     */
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
        // signIn opens the account screen the app started, signs in and closes it, so the channel
        // and its tutorial appear only after leaving Networking and coming back.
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
        // The stored message holds its ids as strings; the sender "2" is also the sender checked
        // for the direct message in the next test.
        assertEquals("2", last.get("from_id").getAsString());
        assertEquals("1", last.get("channel_id").getAsString());

        // Leaving and reopening Networking must not show the tutorial again, while the message
        // just sent is still listed.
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
        // At this point, before any text is typed, Screen.find returns null for the send button.
        assertNull(Screen.find(R.id.send_text_button, true));

        Screens.type(R.id.send_edit, "Shall we meet after your talk?");
        Screen.tap(R.id.send_text_button);

        assertTrue(Program.texts().toString(), Program.texts().contains("Shall we meet after your talk?"));
        JsonObject sent = server.backend().getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("Shall we meet after your talk?", sent.get("text").getAsString());
        assertEquals("2", sent.get("from_id").getAsString());
        assertEquals("1", sent.get("to_id").getAsString());
    }

    @Test
    public void aUserSwitchesToAnotherChannelWritesInItAndSeesAReplyComeIn() throws Exception {
        server.reset();
        Program.start();
        Attendee.signIn(server);
        Screen.open("Networking");
        Program.tap("OK");
        // Picks the channel by tapping the radio button beside its label.
        Screen.tapBeside("Job board", RadioButton.class);
        assertTrue(Program.texts().toString(), Program.texts().contains("We are hiring build engineers."));
        assertNull(Screen.find(R.id.send_text_button, true));

        Screens.type(R.id.send_edit, "Do you take interns?");
        Screen.tap(R.id.send_text_button);
        JsonArray sent = server.backend().getAsJsonArray("channel_messages");
        // The message went to channel "2", not to the default channel "1" written to in the first
        // test.
        assertEquals("2", sent.get(sent.size() - 1).getAsJsonObject().get("channel_id").getAsString());

        // Posts to the route of the channel now open, so the reply must appear in the list without
        // reopening it.
        annaWrites("networking/21/messages/channel/2", "Yes, two each summer.");
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Do you take interns?", "Yes, two each summer.")));
    }

    @Test
    public void aReplyFromTheAttendeeAppearsInTheOpenChat() throws Exception {
        server.reset();
        Program.start();
        Attendee.signIn(server);
        Screen.open("Attendees");
        Program.tap("Anna Kowalska");
        Screen.tap(R.id.user_profile_message_button);

        // Posted to the direct route of the signed-in user while the chat is open; the assertions
        // check that it shows with the sender's name and replaces the empty-chat text.
        annaWrites("networking/21/messages/direct/2", "See you at the coffee bar.");

        assertTrue(Program.texts().toString(), Program.texts().contains("Anna Kowalska: See you at the coffee bar."));
        assertFalse(Program.texts().toString(), Program.texts().contains("No messages yet."));
    }

    @Test
    public void aChatOpensASecondTimeWhileLiveMessagesCannotBeReached() throws Exception {
        server.reset();
        // Saved so that the finally block can put the value back for the tests that follow.
        String port = System.getProperty("pusher.port");
        // Binds a free loopback port and closes it when the try block ends, so nothing is
        // listening on the port given to the app.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("pusher.port", String.valueOf(gone.getLocalPort()));
        }
        try {
            Program.start();
        } finally {
            System.setProperty("pusher.port", port);
        }
        Attendee.signIn(server);
        Screen.open("Attendees");
        Program.tap("Anna Kowalska");
        Screen.tap(R.id.user_profile_message_button);
        // Goes back from the chat so that it opens a second time, and sending must still work in
        // that second chat.
        Screen.back();

        Screen.tap(R.id.user_profile_message_button);
        Screens.type(R.id.send_edit, "Shall we meet after your talk?");
        Screen.tap(R.id.send_text_button);

        assertTrue(Program.texts().toString(), Program.texts().contains("Shall we meet after your talk?"));
    }

    /** Anna, from her own app: signed in, she sends the text to the back-end's route. */
    private static void annaWrites(String route, String text) throws Exception {
        // Signs in as the other attendee with an empty token and reads the token from the JSON
        // reply; the message post then sends that token in its AccessToken header.
        String login = post("auth/login", "", "{\"email\":\"anna@osd.example\",\"password\":\"anna-secret\"}");
        String token = JsonParser.parseString(login).getAsJsonObject().get("token").getAsString();
        post(route, token, "{\"component_id\":\"21\",\"umidok\":\"anna\",\"text\":\"" + text + "\"}");
        // Lets the app handle the incoming message before the caller checks the screen.
        Program.settle();
    }

    private static String post(String route, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + route).openConnection();
        // With output enabled, HttpURLConnection sends the body as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("AccessToken", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on an error status, so a refused post fails the
        // test here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
