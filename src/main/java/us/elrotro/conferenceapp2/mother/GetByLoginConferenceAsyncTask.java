/*
 * Background task that posts the stored login as a JSON object to the multievents endpoint for
 * this build's mother app id. A 200 or 201 reply is turned into a ConferenceObject. The listener
 * passed to execute is saved in doInBackground and receives the result, which may be null, in
 * onPostExecute. setLogin must be called before the task runs, because prepareJSONObject reads the
 * field at that point.
 */
package us.elrotro.conferenceapp2.mother;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceappdemo.BuildConfig;

public class GetByLoginConferenceAsyncTask extends AsyncTaskBase<AsyncTaskListener, String,
        ConferenceObject> {
    public static final String TAG = GetByLoginConferenceAsyncTask.class.getName();

    private AsyncTaskListener callback = null;
    private String login;

    public GetByLoginConferenceAsyncTask() {
        super(TAG);
    }

    public GetByLoginConferenceAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public GetByLoginConferenceAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ConferenceObject doInBackground(AsyncTaskListener... params) {
        // Only the first listener argument is kept. With none, the result is still computed but
        // nothing is notified.
        if (params != null && params.length > 0) {
            this.callback = params[0];
        }
        ConferenceObject conference = null;

        //Post the login to the server to get the matching conference
        ServerResponseModel conferenceObjectResponse = null;

        String jsonData;
        try {
            jsonData = ServerManager.prepareJSONDataString(prepareJSONObject());
        } catch (JSONException e) {
            // If the JSON cannot be built, the task ends with a null result, and onPostExecute
            // still passes it to the listener.
            return conference;
        }

        conferenceObjectResponse = ServerManager.getInstance()
                .postJSONToServer(Constant.MULTIEVENTS_GET + "/" + BuildConfig.MOTHER_APP_ID,
                        jsonData, true);

        // A null response or any status other than 200 or 201 leaves conference null, and a parse
        // IOException does the same.
        if (conferenceObjectResponse != null && (conferenceObjectResponse
                .getStatusCode() == HttpURLConnection.HTTP_CREATED || conferenceObjectResponse
                .getStatusCode() == HttpURLConnection.HTTP_OK)) {
            try {
                conference = JSONParser.parseMoherConference(
                        conferenceObjectResponse.getBody());
            } catch (IOException e) {
                return conference;
            }
        }

        return conference;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(ConferenceObject result) {
        super.onPostExecute(result);

        if (callback != null)
            callback.onTaskFinished(result);
    }

    /**
     * Builds {"login": value}. org.json drops the key when login is null, so an empty object is
     * sent.
     */
    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject attend = new JSONObject();
        attend.put("login", login);

        return attend;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
