/*
 * Registers a new account and then loads the new user's profile, all inside doInBackground.
 * Callers fill the fields through the setters before executing. prepareJSONObject turns email,
 * name, photo URLs, organization fields, the GDPR flag and an optional password into the POST body
 * for the register endpoint. On 200 or 201 the reply's tokens go to JSONParser, then the "me"
 * endpoint is loaded and parsed as the main user profile; only when both steps succeed is the
 * result AUTHENTICATION_SUCCESS. Other statuses are mapped from the server's error body through
 * AuthenticationUtils, and onPostExecute hands the result to the listener given to execute.
 */
package us.elrotro.conferenceapp2.module.login;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerErrorResponse;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/*
 * TASK to register a new user
 */

public class RegisterAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, AuthenticationResult> {

    public static final String TAG = RegisterAsyncTask.class.getName();

    /**
     * Registration data set by the caller before execute. prepareJSONObject reads only email,
     * password, name, the two photo URLs, the organization fields and isGDPR; the social IDs,
     * profile URLs, bio and counters are stored but not sent.
     */
    String email;
    String password;
    String facebookUserId;
    String facebookProfileUrl;
    String photoUrl;
    String photoThumbUrl;
    String twitterUserId;
    String twitterProfileUrl;
    String linkedinUserId;
    String linkedinProfileUrl;
    String googlePlusUserId;
    String googlePlusProfileUrl;
    String name;
    String bio;
    String organization;
    String organizationRole;
    /**
     * The counters stay 0 unless their setters are called.
     */
    int facebookFriendsCounter;
    int twitterFollowersCounter;
    int linkedInConnectionsCounter;
    int googlePlusFriendsCounter;
    /**
     * Starts as false, so the body says gdpr_compliant false unless code in this package changes
     * the field, which has no setter.
     */
    Boolean isGDPR = false;

    /**
     * Listener from the first execute argument; onPostExecute calls it when it is set.
     */
    private AsyncTaskListener callback = null;

    public RegisterAsyncTask() {
        super(TAG);
    }

    public RegisterAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public RegisterAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public String getFacebookProfileUrl() {
        return facebookProfileUrl;
    }

    public void setFacebookProfileUrl(String facebookProfileUrl) {
        this.facebookProfileUrl = facebookProfileUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }

    public void setPhotoThumbUrl(String photoThumbUrl) {
        this.photoThumbUrl = photoThumbUrl;
    }

    public String getTwitterUserId() {
        return twitterUserId;
    }

    public void setTwitterUserId(String twitterUserId) {
        this.twitterUserId = twitterUserId;
    }

    public String getTwitterProfileUrl() {
        return twitterProfileUrl;
    }

    public void setTwitterProfileUrl(String twitterProfileUrl) {
        this.twitterProfileUrl = twitterProfileUrl;
    }

    public String getLinkedinUserId() {
        return linkedinUserId;
    }

    public void setLinkedinUserId(String linkedinUserId) {
        this.linkedinUserId = linkedinUserId;
    }

    public String getLinkedinProfileUrl() {
        return linkedinProfileUrl;
    }

    public void setLinkedinProfileUrl(String linkedinProfileUrl) {
        this.linkedinProfileUrl = linkedinProfileUrl;
    }

    public String getGooglePlusUserId() {
        return googlePlusUserId;
    }

    public void setGooglePlusUserId(String googlePlusUserId) {
        this.googlePlusUserId = googlePlusUserId;
    }

    public String getGooglePlusProfileUrl() {
        return googlePlusProfileUrl;
    }

    public void setGooglePlusProfileUrl(String googlePlusProfileUrl) {
        this.googlePlusProfileUrl = googlePlusProfileUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getOrganizationRole() {
        return organizationRole;
    }

    public void setOrganizationRole(String organizationRole) {
        this.organizationRole = organizationRole;
    }

    public int getFacebookFriendsCounter() {
        return facebookFriendsCounter;
    }

    public void setFacebookFriendsCounter(int facebookFriendsCounter) {
        this.facebookFriendsCounter = facebookFriendsCounter;
    }

    public int getTwitterFollowersCounter() {
        return twitterFollowersCounter;
    }

    public void setTwitterFollowersCounter(int twitterFollowersCounter) {
        this.twitterFollowersCounter = twitterFollowersCounter;
    }

    public int getLinkedInConnectionsCounter() {
        return linkedInConnectionsCounter;
    }

    public void setLinkedInConnectionsCounter(int linkedInConnectionsCounter) {
        this.linkedInConnectionsCounter = linkedInConnectionsCounter;
    }

    public int getGooglePlusFriendsCounter() {
        return googlePlusFriendsCounter;
    }

    public void setGooglePlusFriendsCounter(int googlePlusFriendsCounter) {
        this.googlePlusFriendsCounter = googlePlusFriendsCounter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected AuthenticationResult doInBackground(AsyncTaskListener... params) {
        // A null or an empty argument array leaves callback null, so the result is still computed
        // but nobody is notified.
        if (params != null && params.length > 0)
            callback = params[0];

        if (!isCancelled()) {

            String json;
            try {
                // Building the body can fail only with a JSONException, which ends the task as
                // failed before any network call.
                json = prepareJSONObject().toString();
            } catch (JSONException e) {
                return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_FAILED);
            }

            // The call blocks this background thread until the server answers. Cancellation is
            // checked again afterwards, so a task cancelled meanwhile neither parses tokens nor
            // loads the profile.
            ServerResponseModel response = ServerManager.getInstance().postJSONToServer(Constant.CONFIGURATION_AUTHORISATION + "/register", json, true);
            if (!isCancelled()) {
                if (response != null && (response.getStatusCode() == HttpURLConnection.HTTP_CREATED || response.getStatusCode() == HttpURLConnection.HTTP_OK)) {
                    try {
                        // If the token body does not parse, the task stops here as failed and the
                        // profile request is never sent.
                        JSONParser.parseMainUserTokens(response.getBody());
                    } catch (JSONException e) {
                        return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_FAILED);
                    }
                    // A failed or non-2xx profile load makes the whole task report failure, even
                    // though the register request itself was accepted.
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
        // Reached on cancellation, a null response, or an error body that could not be parsed.
        return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_FAILED);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);

    }

    @Override
    protected void onPostExecute(AuthenticationResult result) {
        super.onPostExecute(result);
        // The listener receives the AuthenticationResult only when one was passed to execute.
        if (callback != null)
            callback.onTaskFinished(result);
    }


    /**
     * Optional text fields are sent as "" when null, so a missing photoUrl becomes "photo_url":"".
     * email and name are put as they are, and org.json drops a key whose value is null. password
     * is added only when non-null and non-empty, so a registration without a password sends no
     * password key at all.
     */
    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject register = new JSONObject();

        register.put("email", email);
        register.put("name", name);
        register.put("photo_url", photoUrl != null ? photoUrl : "");
        register.put("photo_thumb_url", photoThumbUrl != null ? photoThumbUrl : "");
        register.put("organization", organization != null ? organization : "");
        register.put("organization_role", organizationRole != null ? organizationRole : "");
        register.put("gdpr_compliant", isGDPR);

        if (password != null && !password.equals(""))
            register.put("password", password);

        return register;
    }

}
