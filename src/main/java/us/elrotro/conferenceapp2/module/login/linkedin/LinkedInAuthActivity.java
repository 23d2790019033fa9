/*
 * Signs the user in to LinkedIn with four permission scopes as soon as the activity is created. On
 * success it fetches the profile fields listed in PROFILE_URL, logs an analytics event and posts
 * the result as a sticky SocialMediaConnectedEvent of type LINKEDIN_LOGIN. The sign-in screen
 * returns through onActivityResult, which hands the result to the session manager so the
 * AuthListener fires. Both an auth error and a profile request error go through fail(), so the
 * activity finishes whatever the outcome.
 */
package us.elrotro.conferenceapp2.module.login.linkedin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.module.login.LoginType;
import us.elrotro.conferenceapp2.module.login.SocialMediaConnectedEvent;
import us.elrotro.conferenceapp2.module.login.SocialMediaUser;
import us.elrotro.conferenceappdemo.R;

/**
 * Signs the user in to LinkedIn, reads his profile and posts it as a {@link SocialMediaConnectedEvent}.
 */
public class LinkedInAuthActivity extends Activity {

    /**
     * Field selector for the profile request; toSocialMediaUser reads the answer back under
     * camelCase keys such as firstName and numConnections.
     */
    private static final String PROFILE_URL = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,public-profile-url,picture-url,email-address,picture-urls::(original),positions,num-connections)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener given here gets the outcome of the sign-in started by this call.
        LISessionManager.getInstance(getApplicationContext()).init(this,
                Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE, Scope.R_EMAILADDRESS, Scope.RW_COMPANY_ADMIN),
                new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        APIHelper.getInstance(getApplicationContext()).getRequest(LinkedInAuthActivity.this, PROFILE_URL, new ApiListener() {
                            @Override
                            public void onApiSuccess(ApiResponse result) {
                                GoogleAnalyticsManager.logEvent(LinkedInAuthActivity.this, "Query Connect Social LinkedIn", "OK");
                                // The event is sticky, so a subscriber that registers after this
                                // activity has finished still receives it.
                                EventBus.getDefault().postSticky(new SocialMediaConnectedEvent(
                                        toSocialMediaUser(result.getResponseDataAsJson()), LoginType.LINKEDIN_LOGIN));
                                finish();
                            }

                            @Override
                            public void onApiError(LIApiError apiError) {
                                fail();
                            }
                        });
                    }

                    @Override
                    public void onAuthError(LIAuthError error) {
                        fail();
                    }
                }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the sign-in screen's result to the session manager, which then calls the
        // AuthListener given in onCreate.
        LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * The single failure path: it logs an error event, tells the user, and closes the activity.
     */
    private void fail() {
        GoogleAnalyticsManager.logEvent(this, "Query Connect Social LinkedIn", "Error");
        Toast.makeText(this, getString(R.string.auth_social_media_account_connection_problem), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Only the first entry of positions.values gives company and title. Each lookup uses opt*
     * methods, so a missing key yields "" or 0 instead of an exception. For example,
     * {"positions":{"values":[{"title":"CTO","company":{"name":"X"}}]}} gives company "X" and
     * title "CTO", and no positions gives "" for both.
     */
    private SocialMediaUser toSocialMediaUser(JSONObject response) {
        String company = "";
        String title = "";
        JSONObject positions = response.optJSONObject("positions");
        JSONArray values = positions != null ? positions.optJSONArray("values") : null;
        JSONObject position = values != null ? values.optJSONObject(0) : null;
        if (position != null) {
            JSONObject companyJson = position.optJSONObject("company");
            company = companyJson != null ? companyJson.optString("name") : "";
            title = position.optString("title");
        }
        // The name is firstName, a space, then lastName, so a profile with neither gives " ".
        // pictureUrl fills two arguments, numConnections is 0 when absent, the token comes from
        // the current session, and the gdpr extra defaults to false.
        return new SocialMediaUser(
                response.optString("id"),
                response.optString("publicProfileUrl"),
                response.optString("firstName") + " " + response.optString("lastName"),
                response.optString("pictureUrl"),
                response.optString("pictureUrl"),
                response.optString("emailAddress"),
                company,
                title,
                3,
                response.optInt("numConnections"),
                LISessionManager.getInstance(getApplicationContext()).getSession().getAccessToken().getValue(),
                getIntent().getBooleanExtra("gdpr", false));
    }
}
