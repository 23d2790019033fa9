/*
 * Checks the help desk chat for a signed-in attendee against the stub server. A sent text shows
 * below the desk's welcome and is stored with user and desk ids. A send the server is told to fail
 * shows a toast and leaves no trace on screen or on the server. A photo picked from the gallery is
 * stored as a .jpg message, and an answer pushed by the server shows in the open chat. Each test
 * starts from the reset sample data, which holds one desk message, the welcome.
 */
package us.elrotro.conferenceapp2.module.consultants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Attendee;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceappdemo.R;

/** A signed-in attendee writes to a help desk, sends it a photo, and sees its answers come in live. */
@RunWith(RobolectricTestRunner.class)
public class ConsultantsTest {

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
    public void aMessageToTheDeskIsShownUnderItsAnswersAndKeptOrTakenBackWhenItCannotBeSent() throws Exception {
        Activity activity = Program.start();
        Attendee.signIn(server);
        Screen.open("Helpdesk");
        Program.tap("Registration desk");
        assertTrue(Program.texts().toString(), Program.texts().contains("Registration desk: Welcome! Ask us about badges and invoices."));

        send(activity, "Where do I get my invoice?");
        // A missing sent text gives index -1 and fails this check, which relies on the welcome
        // being present, as asserted above.
        assertTrue(Program.texts().toString(), Program.texts().indexOf("Where do I get my invoice?")
                > Program.texts().indexOf("Registration desk: Welcome! Ask us about badges and invoices."));
        JsonArray messages = server.backend().getAsJsonArray("consultant_messages");
        // The last entry is the one just sent, because the welcome already sits in the list.
        JsonObject sent = messages.get(messages.size() - 1).getAsJsonObject();
        assertEquals("Where do I get my invoice?", sent.get("text").getAsString());
        // The ids are read with getAsString, so a JSON number and a JSON string both compare equal
        // to these texts.
        assertEquals("2", sent.get("user_id").getAsString());
        assertEquals("1", sent.get("consultant_id").getAsString());

        // Only the POST to consultants/24/messages is set to fail, with a count of 1.
        server.fail("POST consultants/24/messages", 1);
        send(activity, "Hello?");
        assertEquals("The message could not be sent.", ShadowToast.getTextOfLatestToast());
        assertFalse(Program.texts().toString(), Program.texts().contains("Hello?"));
        // Still two messages, the welcome and the first text, so the failed send stored nothing.
        assertEquals(2, server.backend().getAsJsonArray("consultant_messages").size());
    }

    @Test
    public void aPhotoPickedInTheGalleryIsSentToTheDesk() throws Exception {
        // Granted before the app starts, ahead of the gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Program.start();
        Attendee.signIn(server);
        Screen.open("Helpdesk");
        Program.tap("Registration desk");

        Screen.tap(R.id.send_photo_button);
        Program.tap("Choose from library");
        Screen.pickPicture();

        JsonArray messages = server.backend().getAsJsonArray("consultant_messages");
        // The welcome plus the photo message.
        assertEquals(2, messages.size());
        JsonObject sent = messages.get(messages.size() - 1).getAsJsonObject();
        assertEquals("2", sent.get("user_id").getAsString());
        // Only the ending of the photo URL is checked; the rest is not pinned.
        assertTrue(sent.toString(), sent.getAsJsonObject("photo").get("photo_url").getAsString().endsWith(".jpg"));
    }

    @Test
    public void theDesksAnswerAppearsInTheOpenChat() throws Exception {
        Program.start();
        Attendee.signIn(server);
        Screen.open("Helpdesk");
        Program.tap("Registration desk");
        // Nothing has been typed and the send button is not found, so the answer below arrives
        // without any message sent first.
        assertNull(Screen.find(R.id.send_text_button, true));

        // The arguments match the ids the first test's sent message is stored with: desk 24,
        // consultant 1, user 2.
        server.deskAnswers("24", "1", "2", "Invoices are sent by e-mail after the event.");
        Program.settle();

        // The answer shows after the desk's name, in the same form as the welcome.
        assertTrue(Program.texts().toString(), Program.texts().contains("Registration desk: Invoices are sent by e-mail after the event."));
    }

    /**
     * Works on the activity's own views rather than through Screen. It settles once after the
     * click, so the toast, the screen and the server can be checked as soon as it returns.
     */
    private static void send(Activity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.send_edit)).setText(text);
        activity.findViewById(R.id.send_text_button).performClick();
        Program.settle();
    }
}
