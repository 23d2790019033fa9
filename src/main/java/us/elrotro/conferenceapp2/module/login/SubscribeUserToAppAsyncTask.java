/*
 * Subscribes the current main user to this app on the server and reports success as a Boolean to a
 * listener. doInBackground stores the listener passed as the first execute argument. It then
 * builds a JSON body from the app id and the main user's id, posts it to the users subscribe
 * endpoint, and treats only status 200 or 201 as success. onPostExecute hands that result to the
 * listener.
 */
package us.elrotro.conferenceapp2.module.login;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class SubscribeUserToAppAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {
    public static final String TAG = SubscribeUserToAppAsyncTask.class.getName();

    /**
     * Set only from the execute arguments; it stays null when none are given, and then
     * onPostExecute notifies nobody.
     */
    private AsyncTaskListener callback = null;


    public SubscribeUserToAppAsyncTask() {
        super(TAG);
    }

    public SubscribeUserToAppAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public SubscribeUserToAppAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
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


        // Cancellation is checked before the body is built and again before the request, so a task
        // cancelled early never contacts the server and returns false.
        if (!this.isCancelled()) {
            String json;
            try {
                JSONObject jsonObject = prepareJSONObject();
                json = ServerManager.prepareJSONDataString(jsonObject);

            } catch (JSONException e) {
                return false;
            }
            if (!this.isCancelled()) {
                ServerResponseModel response = ServerManager.getInstance()
                        .postJSONToServer(Constant.CONFIGURATION_USERS+"/global/subscribe", json, true);
                // A null response or any other status, such as 204 or 400, yields false.
                if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {
                    return true;
                }
            }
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
     * The user id is read from the shared MainUserModel when this runs in the background, so it
     * reflects whichever user is current at that moment.
     */
    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject subsc = new JSONObject();

        subsc.put("app_id", Constant.APP_ID);
        subsc.put("user_id", MainUserModel.getInstance().getId());

        return subsc;
    }


}
