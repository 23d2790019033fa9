/*
 * Links a social network account to the signed-in user on the server. The constructor maps the
 * SocialMediaUser type onto one of four channel constants and keeps its token. getChannelUrlSufix
 * builds "/connect/<network>", and prepareJSONObject builds the body, taking Twitter's token and
 * secret from the default shared preferences instead of from the user. doInBackground posts the
 * body and, on 200 or 201, parses the tokens in the reply and reloads the "me" profile, reporting
 * success only when both parse. Other replies are mapped from the server's error body, and
 * onPostExecute passes the result to the listener given to execute.
 */
package us.elrotro.conferenceapp2.module.login;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.HomeApplication;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerErrorResponse;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/*
 * TASK to connect a social media account to the user on the server
 */

public class SocialConnectAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, AuthenticationResult> {

    public static final String TAG = SocialConnectAsyncTask.class.getName();
    /**
     * Channel numbers differ from SocialMediaUser types: Twitter is user type 2 but channel 4, and
     * Google+ is user type 4 but channel 2.
     */
    public static final int SOCIAL_CHANNEL_FACEBOOK = 1;
    public static final int SOCIAL_CHANNEL_GOOGLE_PLUS = 2;
    public static final int SOCIAL_CHANNEL_LINKEDIN = 3;
    public static final int SOCIAL_CHANNEL_TWITTER = 4;

    private String mToken;
    private int mSocialChannel;
    private AsyncTaskListener mCallback = null;

    /**
     * Private, so outside this class a task can only be built from a SocialMediaUser.
     */
    private SocialConnectAsyncTask() {
        super(TAG);
    }

    public SocialConnectAsyncTask(SocialMediaUser user) {
        super(TAG);
        // user types: 1 = Facebook, 4 = Google+, 3 = LinkedIn, 2 = Twitter
        if (user.getType() == 1) {
            mSocialChannel = SOCIAL_CHANNEL_FACEBOOK;
        } else if (user.getType() == 4) {
            mSocialChannel = SOCIAL_CHANNEL_GOOGLE_PLUS;
        } else if (user.getType() == 3) {
            mSocialChannel = SOCIAL_CHANNEL_LINKEDIN;
        } else if (user.getType() == 2) {
            mSocialChannel = SOCIAL_CHANNEL_TWITTER;
        }
        // The token is kept for every type, even though the Twitter body does not use it. An
        // unmatched type leaves mSocialChannel at 0, so the URL becomes just "/connect" and the
        // body carries mToken.
        this.mToken = user.getToken();
    }

    /**
     * For example, channel 4 gives "/connect/twitter" and channel 1 gives "/connect/facebook".
     */
    private String getChannelUrlSufix() {
        String sufix = "/connect";
        if (mSocialChannel == SOCIAL_CHANNEL_FACEBOOK) {
            sufix = sufix + "/facebook";
        } else if (mSocialChannel == SOCIAL_CHANNEL_GOOGLE_PLUS) {
            sufix = sufix + "/google";
        } else if (mSocialChannel == SOCIAL_CHANNEL_LINKEDIN) {
            sufix = sufix + "/linkedin";
        } else if (mSocialChannel == SOCIAL_CHANNEL_TWITTER) {
            sufix = sufix + "/twitter";
        }
        return sufix;
    }

    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject payload = new JSONObject();

        // For Twitter, both values are read from the default SharedPreferences keys "requestToken"
        // and "requestTokenSecret", which must already have been saved. When a key is absent the
        // value is null and org.json omits it from the body.
        if (mSocialChannel == SOCIAL_CHANNEL_TWITTER) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(HomeApplication.getContext());
            String rts = preferences.getString("requestTokenSecret", null);
            String rt = preferences.getString("requestToken", null);

            payload.put("token", rt);
            payload.put("token_secret", rts);
        } else {
            payload.put("token", mToken);
        }
        return payload;
    }

    @Override
    protected AuthenticationResult doInBackground(AsyncTaskListener... params) {
        // Only the first argument is read; a null array leaves mCallback null.
        if (params != null)
            mCallback = params[0];

        if (!isCancelled()) {

            String json;
            try {
                json = prepareJSONObject().toString();
            } catch (JSONException e) {
                return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_FAILED);
            }

            // Same authorisation base URL as login; the suffix selects the network.
            ServerResponseModel response = ServerManager.getInstance().postJSONToServer(Constant.CONFIGURATION_AUTHORISATION + getChannelUrlSufix(), json, true);
            // A task cancelled during the blocking post skips all parsing and returns the generic
            // failure.
            if (!isCancelled()) {
                if (response != null && (response.getStatusCode() == HttpURLConnection.HTTP_CREATED || response.getStatusCode() == HttpURLConnection.HTTP_OK)) {
                    try {
                        // As in login, the reply is parsed as user tokens before the profile is
                        // reloaded; a parse error ends the task as failed.
                        JSONParser.parseMainUserTokens(response.getBody());
                    } catch (JSONException e) {
                        return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_FAILED);
                    }
                    // A profile load that fails or does not parse turns the whole connect into a
                    // failure.
                    ServerResponseModel responseMe = ServerManager.getInstance().loadPage(Constant.CONFIGURATION_ME);
                    if (responseMe != null && (responseMe.getStatusCode() == HttpURLConnection.HTTP_OK || responseMe.getStatusCode() == HttpURLConnection.HTTP_CREATED)) {
                        try {
                            JSONParser.parseMainUserProfile(responseMe.getBody());
                            return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_SUCCESS);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_FAILED);
                        }
                    } else {
                        return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_FAILED);
                    }
                } else if (response != null) {
                    try {
                        ServerErrorResponse errorMessage = JSONParser.parseErrorResponse(response.getBody());
                        return AuthenticationUtils.getAuthenticationErrorResult(errorMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached on cancellation, a null response, or an error body that did not parse.
        return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_FAILED);
    }

    @Override
    protected void onPostExecute(AuthenticationResult result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            mCallback.onTaskFinished(result);
        }
    }


}
