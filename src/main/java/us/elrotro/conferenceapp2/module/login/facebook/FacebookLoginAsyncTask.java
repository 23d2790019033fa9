/*
 * Sends a Facebook identity to the app's server as a login request and reports whether the server
 * accepted it. Callers set the profile id and email before running the task, because
 * prepareJSONObject reads those fields during doInBackground. The listener passed as the first
 * execute argument is kept and given the Boolean result from onPostExecute. A 200 or 201 reply is
 * handed to JSONParser.parseMainUserProfile before success is reported.
 */
package us.elrotro.conferenceapp2.module.login.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class FacebookLoginAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

    public static final String TAG = FacebookLoginAsyncTask.class.getName();

    private String profileId;
    private String email;
    /**
     * Set from the first background argument and read in onPostExecute; it stays null when the
     * task runs with a null argument array, and then no one is notified.
     */
    private AsyncTaskListener callback = null;

    public FacebookLoginAsyncTask() {
        super(TAG);
    }

    public FacebookLoginAsyncTask(boolean haveToRegister) {
        super(TAG, haveToRegister);
    }

    public FacebookLoginAsyncTask(boolean haveToRegister, boolean havToWait) {
        super(TAG, haveToRegister, havToWait);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
        if (params != null) {
            this.callback = params[0];
        }

        // Cancellation is checked before building the body and again before the network call, so a
        // task cancelled in between never posts.
        if (!isCancelled()) {
            ServerResponseModel serverResponseModel = null;
            String bodyParams = null;

            try {
                bodyParams = ServerManager.prepareJSONDataString(prepareJSONObject());
            } catch (JSONException e) {
                // A body that cannot be built yields null rather than false, and onPostExecute
                // passes that null on to the callback.
                return null;
            }

            if (!isCancelled()) {
                serverResponseModel = ServerManager.getInstance().postJSONToServer(Constant.CONFIGURATION_AUTHORISATION + "/login/facebook", bodyParams, true);

                if (serverResponseModel != null) {
                    // Any other status, a null response, or a body that fails to parse falls
                    // through to false.
                    if (serverResponseModel.getStatusCode() == 200 || serverResponseModel.getStatusCode() == 201) {
                        try {
                            JSONParser.parseMainUserProfile(serverResponseModel.getBody());

                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected void onProgressUpdate(String... text) {
        super.onProgressUpdate(text);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (this.callback != null) {
            this.callback.onTaskFinished(result);
        }
    }

    /**
     * With org.json, putting a null value removes the key, so a profile id or email that was never
     * set is left out of the body; app_id is sent as a string.
     */
    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_id", String.valueOf(Constant.APP_ID));
        jsonObject.put("facebook_user_id", profileId);
        jsonObject.put("email", email);

        return jsonObject;
    }
}
