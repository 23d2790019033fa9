/*
 * Sends the user's edited profile to the server as a PUT and applies the server's reply to the
 * main user profile. The profile covers organization, role, bio, photo URLs and four social
 * network links. Callers fill the fields through the setters before execution. doInBackground
 * stores the listener given as the first execute argument, turns the fields into JSON with
 * prepareJSONObject and sends it. On status 200 or 201 it passes the body and staticPhotoUrl to
 * JSONParser.parseUpdateMainUserProfile, and onPostExecute delivers the Boolean outcome to the
 * listener.
 */
package us.elrotro.conferenceapp2.module.login;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class UpdateUserProfileAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {
    public static final String TAG = UpdateUserProfileAsyncTask.class.getName();

    /**
     * Name, bio, organization and role are copied into the request unchecked; with org.json, a
     * null value here leaves that key out of the body rather than sending null.
     */
    String name, organization, role, bio;
    String facebookProfileUrl;
    String twitterProfileUrl;
    String linkedinProfileUrl;
    String googlePlusProfileUrl;
    String facebookUserId;
    String twitterUserId;
    String linkedinUserId;
    String googlePlusUserId;
    /**
     * Each counter is sent only when the matching user id is non-empty; otherwise 0 goes out in
     * its place, whatever value is stored.
     */
    int facebookFriendsCounter;
    int twitterFollowersCounter;
    int googlePlusFriendsCounter;
    int linkedInConnectionsCounter;

    String photoUrl;
    String photoThumbUrl;
    /**
     * Not part of the request body; it is only handed to the reply parser together with the
     * response body.
     */
    String staticPhotoUrl;

    /**
     * Captured in doInBackground and read in onPostExecute; null when execute was called without a
     * listener.
     */
    private AsyncTaskListener callback = null;


    public UpdateUserProfileAsyncTask() {
        super(TAG);
    }

    public UpdateUserProfileAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public UpdateUserProfileAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }


    /**
     * Plain accessors; the fields are read only when prepareJSONObject runs in the background, so
     * they must be set before execute.
     */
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

    public String getOrganization() {
        return organization;
    }

    public String getStaticPhotoUrl() {
        return staticPhotoUrl;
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

    public void setStaticPhotoUrl(String staticPhotoUrl) {
        this.staticPhotoUrl = staticPhotoUrl;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getBio() {
        return bio;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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


    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
        if (params != null) {
            callback = params[0];
        }


        // A task already cancelled skips building and sending and returns false.
        if (!this.isCancelled()) {
            String json;
            try {
                JSONObject jsonObject = prepareJSONObject();
                json = ServerManager.prepareJSONDataString(jsonObject);

            } catch (JSONException e) {
                return false;
            }

            // The request is sent before the second cancellation check. If the task is cancelled
            // during this call, the PUT still reaches the server, but the reply is not parsed and
            // the task reports false.
            ServerResponseModel response = ServerManager.getInstance()
                    .putJSONToServer(Constant.CONFIGURATION_GLOBAL_USERS + "/profile/", json, true);
            if (!this.isCancelled()) {

                if (response != null && (response.getStatusCode() == 201 || response.getStatusCode() == 200)) {
                    try {
                        // A parse failure turns an accepted update into false, so the listener
                        // sees failure even though the server answered 200 or 201.
                        JSONParser.parseUpdateMainUserProfile(response.getBody(), staticPhotoUrl);
                        return true;
                    } catch (JSONException e) {
                        return false;
                    }
                }
            }
            return false;
        }

        return false;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onTaskFinished(result);
        }

    }

    /**
     * Photo URLs are included only when non-empty, while every social field is always written,
     * using the stored value or an empty string. Example: facebookUserId "abc" with
     * facebookFriendsCounter 42 sends facebook_user_id "abc" and facebook_friends_counter 42. A
     * null facebookUserId sends "" and 0 instead.
     */
    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject login = new JSONObject();


        login.put("name", name);
        login.put("bio", bio);
        login.put("organization", organization);
        login.put("organization_role", role);

        // A null or empty photo URL leaves its key out entirely, so this task never sends an empty
        // photo_url or photo_thumb_url.
        if (photoUrl != null && !photoUrl.equals("")) {
            login.put("photo_url", photoUrl);
        }
        if (photoThumbUrl != null && !photoThumbUrl.equals("")) {
            login.put("photo_thumb_url", photoThumbUrl);
        }

        // Unlike the photo fields, the link keys are always present; a missing or empty link is
        // sent as an empty string.
        if (facebookProfileUrl != null && !facebookProfileUrl.equals("")) {
            login.put("facebook_profile_url", facebookProfileUrl);
        } else {
            login.put("facebook_profile_url", "");
        }
        if (facebookUserId != null && !facebookUserId.equals("")) {
            login.put("facebook_user_id", facebookUserId);
            login.put("facebook_friends_counter", facebookFriendsCounter);
        } else {
            login.put("facebook_user_id", "");
            login.put("facebook_friends_counter", 0);
        }

        if (twitterProfileUrl != null && !twitterProfileUrl.equals("")) {
            login.put("twitter_profile_url", twitterProfileUrl);
        } else {
            login.put("twitter_profile_url", "");
        }
        if (twitterUserId != null && !twitterUserId.equals("")) {
            login.put("twitter_user_id", twitterUserId);
            login.put("twitter_followers_counter", twitterFollowersCounter);
        } else {
            login.put("twitter_user_id", "");
            login.put("twitter_followers_counter", 0);
        }

        if (linkedinProfileUrl != null && !linkedinProfileUrl.equals("")) {
            login.put("linkedin_profile_url", linkedinProfileUrl);
        } else {
            login.put("linkedin_profile_url", "");
        }
        if (linkedinUserId != null && !linkedinUserId.equals("")) {
            login.put("linkedin_user_id", linkedinUserId);
            login.put("linkedin_connections_counter", linkedInConnectionsCounter);
        } else {
            login.put("linkedin_user_id", "");
            login.put("linkedin_connections_counter", 0);
        }

        if (googlePlusProfileUrl != null && !googlePlusProfileUrl.equals("")) {
            login.put("google_plus_profile_url", googlePlusProfileUrl);
        } else {
            login.put("google_plus_profile_url", "");
        }
        // The Google Plus counter is sent under the key google_plus_followers_counter, although
        // the field holding it is named for friends.
        if (googlePlusUserId != null && !googlePlusUserId.equals("")) {
            login.put("google_plus_user_id", googlePlusUserId);
            login.put("google_plus_followers_counter", googlePlusFriendsCounter);
        } else {
            login.put("google_plus_user_id", "");
            login.put("google_plus_followers_counter", 0);
        }


        return login;
    }


}
