/*
 * Robolectric tests that start the app against a stub conference server, which is fetched once
 * through Program.server. Each test first edits the server configuration or stored preferences,
 * then starts the app with Program.start. It drives the app with taps, menu calls and back keys,
 * and checks the texts on screen, the latest toast, stored preferences and server.requests(),
 * whose entries read like "POST favourites 200". Private helpers confirm an account deletion, type
 * and submit an access code, send a back key, and sign in straight against the server for tokens.
 */
package us.elrotro.conferenceapp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.PendingRequestModel;
import us.elrotro.conferenceapp2.module.Attendee;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceapp2.module.login.AccountActivity;
import us.elrotro.conferenceapp2.module.login.MainUserProfileFragment;
import us.elrotro.conferenceappdemo.R;

/** The jobs around the start: access code, login gate, token refresh, menu, back key, badges, pending favourites. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Shared by all tests; sampleConference resets it before each one.
     */
    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Before
    public void sampleConference() throws Exception {
        // Runs before each test, ahead of that test's own edits to server.configuration().
        server.reset();
    }

    @Test
    public void aPrivateEventAsksForItsAccessCodeUntilTheRightOneIsGiven() throws Exception {
        // Access codes are switched on before the app starts, so the first screen asks for one.
        server.configuration().getAsJsonObject("app").addProperty("code_authorization_required", true);
        Program.start();
        assertTrue(Program.texts().contains("This event is private. Enter the access code to continue."));

        // A wrong code shows the error and the form stays, so the right code can be entered next.
        enterCode("OSD2030");
        assertTrue(Program.texts().contains("Invalid code. Please try again."));
        enterCode("OSD2031");

        assertTrue(Program.texts().toString(), Program.texts().contains("Opening keynote: twenty years of open source"));
        // The successful code check must have reached the server with status 200.
        assertTrue(server.requests().contains("POST apps/access_code 200"));
    }

    @Test
    public void aStoredAccessCodeThatDoesNotOpenThisEventIsAskedForAgain() throws Exception {
        server.configuration().getAsJsonObject("app").addProperty("code_authorization_required", true);
        // the code of another event of the app, kept from before
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ACCESS_CODE", "OSD2030").commit();
        // The stored code is tried at start and rejected, so the error shows without the user
        // typing anything.
        Program.start();

        assertTrue(Program.texts().toString(), Program.texts().contains("Invalid code. Please try again."));
        enterCode("OSD2031");
        assertTrue(Program.texts().toString(), Program.texts().contains("Opening keynote: twenty years of open source"));
    }

    @Test
    public void aClosedEventSendsTheUserToSignIn() throws Exception {
        // A login_type of "close" makes the app send the user to sign in at launch.
        server.configuration().getAsJsonObject("app").getAsJsonObject("login").addProperty("login_type", "close");
        MainFragmentActivity activity = Program.start();

        List<String> started = new ArrayList<>();
        // Drains every started activity until none is left, because the sign-in screen need not be
        // the first one started.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            started.add(String.valueOf(i.getComponent()));
        }
        // Compared with the component's string form, which includes the app's package.
        assertTrue(started.toString(), started.contains("ComponentInfo{us.elrotro.conferenceappdemo/" + AccountActivity.class.getName() + "}"));
    }

    @Test
    public void aSignedInUsersTokenIsRefreshedAtTheStart() throws Exception {
        // Tokens come straight from the server, without the app, so they are real ones it will
        // accept.
        JsonObject tokens = signIn("ben@osd.example", "ben-secret");
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("Confapp_MainUser_Prefs", Context.MODE_PRIVATE);
        // The signed-in user is written to the preferences file and keys that the app's start-up
        // reads.
        user.edit().putString("MAIN_USER_ID", "2").putBoolean("AUTHORISED", true)
                .putString("ACCESS_TOKEN", tokens.get("token").getAsString())
                .putString("REFRESH_TOKEN", tokens.get("refresh_token").getAsString()).commit();

        Program.start();

        assertTrue(server.requests().contains("POST auth/refresh_token 200"));
        // The stored access token must have been replaced by the refreshed one.
        assertNotEquals(tokens.get("token").getAsString(), user.getString("ACCESS_TOKEN", ""));
    }

    @Test
    public void theMenuOpensAModuleAndShowsTheNewsCount() throws Exception {
        Program.start();
        // In the menu texts the badge count follows the "News" label, so the next entry must be
        // "2".
        assertEquals("2", Program.texts().get(Program.texts().indexOf("News") + 1));

        Program.tap("Speakers");

        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Anna Kowalska", "Ben Okafor")));
        // The keynote title must be gone, showing that the speaker list replaced the first screen.
        assertFalse(Program.texts().contains("Opening keynote: twenty years of open source"));
    }

    @Test
    public void backOnTheFirstScreenClosesTheMenuThenAsksToPressAgainThenExits() throws Exception {
        MainFragmentActivity activity = Program.start();
        // The first back closes the menu that is open at start; after settling, "Speakers" is no
        // longer shown.
        back(activity);
        Program.settle();
        assertFalse(Program.texts().contains("Speakers"));

        // The second back only shows a toast, and the activity keeps running. The third back
        // finishes it.
        back(activity);
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFavouriteMarkedOfflineIsSentWhenTheUserComesBack() throws Exception {
        Program.start();
        // A favourite queued as if offline; "102" is what the server must later record as
        // object_id.
        PendingRequestModel.create("18", "102", "event", 1);

        // Coming back sends the queued request and empties the queue.
        Program.leaveAndComeBack();

        assertTrue(server.requests().contains("POST favourites 200"));
        assertEquals("102", server.backend().getAsJsonArray("favourites").get(0).getAsJsonObject().get("object_id").getAsString());
        assertTrue(PendingRequestModel.getAll().isEmpty());
    }

    @Test
    public void theAccountIsDeletedFromTheProfileOnceTheBackEndTookTheRequest() throws Exception {
        Program.start();
        // The app is started again after signing in, and the profile is opened from the menu entry
        // bearing the user's name.
        Attendee.signIn(server);
        MainFragmentActivity activity = Program.start();
        Screen.menu("Ben Okafor");
        Screen.tap(R.id.user_profile);

        // The server fails the unsubscribe call once, so the first attempt fails and the second
        // goes through.
        server.fail("POST users/unsubscribe_user", 1);
        deleteAccount(activity);
        // not taken by the back-end: the user is told, and stays signed in
        assertEquals("No internet connection. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(MainUserModel.getInstance().isLogged());

        deleteAccount(activity);
        assertEquals("Check your e-mail to confirm the deletion of your account.", ShadowToast.getTextOfLatestToast());
        assertFalse(MainUserModel.getInstance().isLogged());
    }

    /** "Delete account" chosen in the profile's menu, and confirmed. */
    private static void deleteAccount(MainFragmentActivity activity) throws InterruptedException {
        // The menu item carries only a title and no id; after the call, the dialog's positive
        // button confirms.
        RoboMenuItem item = new RoboMenuItem();
        item.setTitle("Delete account");
        activity.getSupportFragmentManager().findFragmentByTag(MainUserProfileFragment.TAG).onOptionsItemSelected(item);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.settle();
    }

    private static void enterCode(String code) throws InterruptedException {
        // The access code goes into the topmost EditText on screen.
        Program.topmost(EditText.class).setText(code);
        Program.tap("Submit");
    }

    private static void back(MainFragmentActivity activity) throws InterruptedException {
        // Back is sent as a key-up event, and the main looper is run so its effects show.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static JsonObject signIn(String email, String password) throws Exception {
        // Posts the credentials as JSON built by plain concatenation, so they must not contain
        // quotes. The reply is parsed, and the caller reads token and refresh_token from it.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "auth/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
