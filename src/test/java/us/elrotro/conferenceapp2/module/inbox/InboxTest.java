/*
 * Opens the inbox of a user who is signed in before the app starts, and the attendees list reached
 * from it. Instead of using the sign-in screen, signIn() posts the credentials straight to the
 * stub server, and the tokens it returns are written into the app's shared preferences along with
 * the user id and flags before Program.start(). An unread message added to the backend then shows
 * as the count beside "Inbox" in the menu.
 */
package us.elrotro.conferenceapp2.module.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceapp2.module.networking.UsersListFragment;
import us.elrotro.conferenceappdemo.R;

/** The inbox and the attendees of a signed-in user: the unread count in the menu, the inbox and the list of attendees opened from it. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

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
    public void aSignedInUserSeesTheUnreadCountOpensTheInboxAndTheAttendees() throws Exception {
        JsonObject tokens = signIn("ben@osd.example", "ben-secret");
        Context app = RuntimeEnvironment.getApplication();
        // Written with commit() before Program.start(), so the app finds the user id, tokens and
        // authorised flag already stored when it starts.
        app.getSharedPreferences("Confapp_MainUser_Prefs", Context.MODE_PRIVATE).edit()
                .putString("MAIN_USER_ID", "2").putBoolean("AUTHORISED", true)
                .putString("ACCESS_TOKEN", tokens.get("token").getAsString())
                .putString("REFRESH_TOKEN", tokens.get("refresh_token").getAsString()).commit();
        // The approval flag is set in the default preferences so the started app goes straight to
        // its menu.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IS_GDPR_APPROVED", true).commit();
        // a message from Anna, not read yet
        JsonObject message = new JsonObject();
        message.addProperty("id", "1");
        message.addProperty("from_id", "1");
        message.addProperty("to_id", "2");
        message.addProperty("text", "See you at the keynote?");
        message.addProperty("read", false);
        // Appended to the backend's existing "messages" array; with read set to false it is what
        // the unread count counts.
        server.backend().getAsJsonArray("messages").add(message);

        MainFragmentActivity activity = Program.start();
        Screen.menu("Inbox");
        List<String> texts = Program.texts();
        // The unread count is the text that comes straight after "Inbox" in the menu's texts.
        assertEquals(texts.toString(), "1", texts.get(texts.indexOf("Inbox") + 1));

        Program.tap("Inbox");
        assertTrue(Program.texts().toString(), Program.texts().contains("Start a new conversation"));
        Screen.open("Attendees");
        // The attendees screen is identified by the fragment in the content frame rather than by
        // its texts.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof UsersListFragment);
    }

    private static JsonObject signIn(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "auth/login").openConnection();
        // Enabling output makes the connection send a POST with the body written below.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The email and password are put into the JSON unescaped, so they must not contain
            // quotes or backslashes.
            out.write(("{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a refused login fails the test; the parsed
        // reply supplies "token" and "refresh_token".
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
