/*
 * Covers signing in and registering from the Networking module, which asks for a user. Each test
 * starts with social login turned on and that module open. The e-mail tests check the error shown
 * when the back-end refuses and the retry from the same form. The Facebook and LinkedIn tests use
 * account stubs, and the Twitter test posts the sign-in form itself and hands the resulting page
 * to the dialog's script interface. assertSignedInAfterARestart closes everything and starts again
 * to check that the sign-in is kept.
 */
package us.elrotro.conferenceapp2.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.linkedin.platform.LISessionManager;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.module.login.twitter.TwitterDialog;
import us.elrotro.conferenceappdemo.R;

/** Signing in and registering from a module that needs a user, what the user is told when the back-end refuses, the sign-in kept at the next start, and Twitter connected to the profile. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static ConferenceServer server;

    @BeforeClass
    public static void backEnd() throws Exception {
        server = Program.server();
    }

    @Before
    public void sampleConference() throws Exception {
        server.reset();
        // Turned on in the app configuration before the start, so the social sign-in buttons are
        // offered.
        server.configuration().getAsJsonObject("app").addProperty("social_login", true);
        Program.start();
        // Opening Networking without a user leads to the sign-in choices that each test taps from.
        Screen.open("Networking");
        Screens.open();
    }

    @Test
    public void aWrongPasswordIsToldThenTheRightOneSignsInAndJoinsTheEvent() throws Exception {
        Screen.tap(R.id.login_button);
        Screens.open();
        Screens.type(R.id.email, "ben@osd.example");
        Screens.type(R.id.password, "not-bens");
        Screen.tap(R.id.send);
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of("Login failed.", "Wrong e-mail address or password.")));
        // A failed sign-in leaves the user model unauthorised.
        assertFalse(MainUserModel.getInstance().isAuthorised());

        // Only the password is typed again: the form keeps the e-mail address from the first try.
        Screen.tap(R.id.try_again_button);
        Screens.type(R.id.password, "ben-secret");
        Screen.tap(R.id.send);

        assertTrue(Program.texts().toString(), Program.texts().contains("You are logged in."));
        assertTrue(MainUserModel.getInstance().isLogged());
        assertEquals("Ben Okafor", MainUserModel.getInstance().getUser().getName());
        // The sign-in also subscribes the user to the event on the back-end.
        assertTrue(server.requests().contains("POST users/global/subscribe 200"));
        assertSignedInAfterARestart();
    }

    @Test
    public void registeringWithAnEmailInUseIsToldThenANewOneCreatesTheAccount() throws Exception {
        Screen.tap(R.id.register_button);
        Screens.open();
        Screens.type(R.id.name, "Dana Novak");
        // This address already belongs to a sample user, so the back-end refuses the account.
        Screens.type(R.id.email, "anna@osd.example");
        Screens.type(R.id.password, "dana-secret");
        Screen.tap(R.id.send);
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of(
                "The account could not be created.", "A user with this e-mail address already exists.")));

        Screen.tap(R.id.try_again_button);
        // Name and password are kept from the first attempt; only the e-mail changes.
        Screens.type(R.id.email, "dana@osd.example");
        Screen.tap(R.id.send);

        assertTrue(Program.texts().toString(), Program.texts().contains("Your account has been created."));
        // Checked as a substring of the users array's JSON text.
        assertTrue(server.backend().getAsJsonArray("users").toString().contains("\"email\":\"dana@osd.example\""));
        assertEquals("Dana Novak", MainUserModel.getInstance().getUser().getName());
        assertSignedInAfterARestart();
    }

    @Test
    public void aNewFacebookUserIsAskedToConsentToTheTermsThenSignedIn() throws Exception {
        // The Facebook stub answers with this account and profile.
        SimpleFacebook.setAccount("fb-token-cleo", new Profile(Map.<String, Object>of(
                "id", "100003", "first_name", "Cleo", "last_name", "Marsh", "email", "cleo@osd.example")), List.of());
        Screen.tap(com.meetingapplication.parisbreast.R.id.skip_button);
        Screen.tap(R.id.login_facebook);
        // The back-end refuses a Facebook user it does not know with 403 until the terms are
        // accepted.
        assertTrue(server.requests().contains("POST auth/login_facebook 403"));
        // the phone turned while the terms are asked: they are asked again
        Screens.turn();

        Screen.tap(R.id.terms_and_privacy_checkbox);
        Screen.tap(R.id.services_checkbox);
        // With both boxes ticked, accepting sends the Facebook sign-in again, which the back-end
        // now takes (200 below).
        Program.tap("Accept");

        assertTrue(Program.texts().toString(), Program.texts().contains("You are logged in."));
        assertTrue(server.requests().toString(), server.requests().contains("POST auth/login_facebook 200"));
        assertEquals("Cleo Marsh", MainUserModel.getInstance().getUser().getName());
        assertSignedInAfterARestart();
    }

    @Test
    public void aLinkedInMemberSignsIn() throws Exception {
        // The LinkedIn member's e-mail belongs to an existing sample user, whose name comes back
        // as the user's.
        LISessionManager.setAccount("li-token-anna", new JSONObject(Map.<String, Object>of(
                "id", "li-anna", "firstName", "Anna", "lastName", "Kowalska", "emailAddress", "anna@osd.example")));
        Screen.tap(com.meetingapplication.parisbreast.R.id.skip_button);
        Screen.tap(R.id.login_linkedin);
        Screens.open();

        assertTrue(Program.texts().toString(), Program.texts().contains("You are logged in."));
        assertTrue(server.requests().toString(), server.requests().contains("POST auth/login_linkedin 200"));
        assertEquals("Anna Kowalska", MainUserModel.getInstance().getUser().getName());
    }

    @Test
    public void aSignedInUserConnectsTwitterFromTheProfile() throws Exception {
        // Signs in with e-mail and password and opens the profile, where the Twitter box is.
        Screens.signInToProfile("ben@osd.example", "ben-secret");
        Screen.tap(R.id.twitter_checkbox);

        // Ben signs in on the dialog's Twitter page; the page with the PIN goes to the dialog's script interface
        WebView page = Program.topmost(WebView.class);
        String pinPage = signInOnPage(shadowOf(page).getLastLoadedUrl(), "ben_okafor", "ben-tweets");
        ((TwitterDialog.MyJavaScriptClient) shadowOf(page).getJavascriptInterface("HTMLOUT")).obtain(pinPage);
        Program.settle();

        assertTrue(server.requests().toString(), server.requests().contains("POST auth/connect/twitter 200"));
        // The profile keeps the Twitter address of the account signed in on the page.
        assertEquals("https://twitter.com/ben_okafor", MainUserModel.getInstance().getUser().getTwitterProfileUrl());
        // Ben had no photo: the profile takes Twitter's
        assertTrue(MainUserModel.getInstance().getUser().getPhotoThumbUrl(), MainUserModel.getInstance().getUser().getPhotoThumbUrl().endsWith("_bigger.png"));
    }

    /** The app started anew (as after the phone's restart) keeps the user signed in. */
    private static void assertSignedInAfterARestart() throws Exception {
        // Everything is closed first so the new start builds the app again from what it stored.
        Screens.closeAll();
        Program.start();
        assertTrue(Program.texts().toString(), MainUserModel.getInstance().isLogged());
    }

    /** Sends the sign-in form of the page at {@code url} as its browser would (no page loads in the web view here), and answers the page that follows. */
    private static String signInOnPage(String url, String name, String password) throws Exception {
        // The form is posted to the page's address without its query string.
        HttpURLConnection form = (HttpURLConnection) new URL(url.substring(0, url.indexOf('?'))).openConnection();
        // Writing a body turns the request into a POST.
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            // The body is the query from oauth_token on, then the form's fields; %5B and %5D are
            // the encoded brackets of session[username_or_email] and session[password].
            out.write((url.substring(url.indexOf("oauth_token=")) + "&session%5Busername_or_email%5D=" + name
                    + "&session%5Bpassword%5D=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // The answer is read as UTF-8; getInputStream throws if the server answers with an error
        // status, which fails the test.
        return new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
