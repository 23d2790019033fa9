package us.elrotro.conferenceapp2.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.Program;
import us.elrotro.conferenceapp2.module.Screen;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceappdemo.R;

/** Signing in and registering from a module that needs a user, and what the user is told when the back-end refuses. */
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
        server.configuration().getAsJsonObject("app").addProperty("social_login", true);
        Program.start();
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
        assertFalse(MainUserModel.getInstance().isAuthorised());

        Screen.tap(R.id.try_again_button);
        Screens.type(R.id.password, "ben-secret");
        Screen.tap(R.id.send);

        assertTrue(Program.texts().toString(), Program.texts().contains("You are logged in."));
        assertTrue(MainUserModel.getInstance().isLogged());
        assertEquals("Ben Okafor", MainUserModel.getInstance().getUser().getName());
        assertTrue(server.requests().contains("POST users/global/subscribe 200"));
    }

    @Test
    public void registeringWithAnEmailInUseIsToldThenANewOneCreatesTheAccount() throws Exception {
        Screen.tap(R.id.register_button);
        Screens.open();
        Screens.type(R.id.name, "Dana Novak");
        Screens.type(R.id.email, "anna@osd.example");
        Screens.type(R.id.password, "dana-secret");
        Screen.tap(R.id.send);
        assertTrue(Program.texts().toString(), Program.texts().containsAll(List.of(
                "The account could not be created.", "A user with this e-mail address already exists.")));

        Screen.tap(R.id.try_again_button);
        Screens.type(R.id.email, "dana@osd.example");
        Screen.tap(R.id.send);

        assertTrue(Program.texts().toString(), Program.texts().contains("Your account has been created."));
        assertTrue(server.backend().getAsJsonArray("users").toString().contains("\"email\":\"dana@osd.example\""));
        assertEquals("Dana Novak", MainUserModel.getInstance().getUser().getName());
    }

    @Test
    public void aNewFacebookUserIsAskedToConsentToTheTermsThenSignedIn() throws Exception {
        SimpleFacebook.setAccount("fb-token-cleo", new Profile(Map.<String, Object>of(
                "id", "100003", "first_name", "Cleo", "last_name", "Marsh", "email", "cleo@osd.example")), List.of());
        Screen.tap(com.meetingapplication.parisbreast.R.id.skip_button);
        Screen.tap(R.id.login_facebook);
        assertTrue(server.requests().contains("POST auth/login_facebook 403"));

        Screen.tap(R.id.terms_and_privacy_checkbox);
        Screen.tap(R.id.services_checkbox);
        Screen.tap(R.id.send);

        assertTrue(Program.texts().toString(), Program.texts().contains("You are logged in."));
        assertTrue(server.requests().toString(), server.requests().contains("POST auth/login_facebook 200"));
        assertEquals("Cleo Marsh", MainUserModel.getInstance().getUser().getName());
    }
}
