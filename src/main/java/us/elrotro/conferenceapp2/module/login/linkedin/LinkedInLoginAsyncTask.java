/*
 * Background task that posts a LinkedIn profile id and email to the server's LinkedIn login
 * endpoint and, when the server accepts, hands the returned body to
 * JSONParser.parseMainUserProfile. The caller sets the profile id and email first, then executes
 * with a listener, which receives true or false from onPostExecute on the UI thread.
 */
package us.elrotro.conferenceapp2.module.login.linkedin;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/*
 * TASK to log in on the server a user known by his LinkedIn profile id
 */
public class LinkedInLoginAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

    public static final String TAG = LinkedInLoginAsyncTask.class.getName();
    private AsyncTaskListener callback = null;

    private String profileId;
    private String email;

    public LinkedInLoginAsyncTask() {
        super(TAG);
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
        // Only the first listener passed is kept; it is the one notified in onPostExecute.
        if (params != null) callback = params[0];
        Boolean result = false;
        if (!isCancelled()) {
            String jsonUser;
            try {
                jsonUser = ServerManager.prepareJSONDataString(prepareJSONObject());
            } catch (JSONException e) {
                return false;
            }
            ServerResponseModel response = ServerManager.getInstance()
                    .postJSONToServer(Constant.CONFIGURATION_AUTHORISATION + "/login/linkedin", jsonUser, true);
            // Both 200 and 201 count as success; any other status or a null response leaves the
            // result false.
            if (response != null && (response.getStatusCode() == HttpURLConnection.HTTP_OK || response.getStatusCode() == HttpURLConnection.HTTP_CREATED)) {
                try {
                    JSONParser.parseMainUserProfile(response.getBody());
                    result = true;
                } catch (JSONException e) {
                    // A parse failure is only printed, so an accepted login whose body cannot be
                    // parsed still reports false.
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("app_id", String.valueOf(Constant.APP_ID));
        // org.json drops a key whose value is null, so an unset profile id or email is left out of
        // the request rather than sent as null.
        result.put("linkedin_user_id", this.profileId);
        result.put("email", this.email);
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) callback.onTaskFinished(result);
    }
}
