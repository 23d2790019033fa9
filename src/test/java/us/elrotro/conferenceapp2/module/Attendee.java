/*
 * Signs the sample attendee in without the app's screens, leaving the state the app's own sign-in
 * leaves. It logs in over HTTP and hands the token reply to JSONParser. It then fetches the user's
 * profile with the new access token and hands that to JSONParser too. Finally it marks the main
 * user authorised and records GDPR approval in the default preferences.
 */
package us.elrotro.conferenceapp2.module;

import android.preference.PreferenceManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

import stubserver.conference.ConferenceServer;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;

/** Ben Okafor, an attendee of the sample conference, on the running program. */
public final class Attendee {

    private Attendee() {
    }

    /** Signs in with e-mail and password, leaving what the app's sign-in leaves: the tokens, the profile, the approval. */
    public static void signIn(ConferenceServer server) throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL(server.url() + "auth/login").openConnection();
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = login.getOutputStream()) {
            out.write("{\"email\":\"ben@osd.example\",\"password\":\"ben-secret\"}".getBytes(StandardCharsets.UTF_8));
        }
        // The profile request below reads the access token back from MainUserModel, so it depends
        // on this parse having stored it.
        JSONParser.parseMainUserTokens(new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        HttpURLConnection me = (HttpURLConnection) new URL(server.url() + "users/me").openConnection();
        me.setRequestProperty("AccessToken", MainUserModel.getAccessToken());
        JSONParser.parseMainUserProfile(new String(me.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        MainUserModel.getInstance().authorize();
        // commit writes synchronously, so the approval is stored before the caller goes on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("IS_GDPR_APPROVED", true).commit();
    }
}
