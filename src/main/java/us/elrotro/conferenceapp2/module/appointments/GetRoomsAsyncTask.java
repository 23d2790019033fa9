/*
 * Loads the room list for the configured app id over basic authentication in the background,
 * passes the response body to the JSON parser, and reports success as a Boolean. The listener
 * given to execute is stored in doInBackground and called with that result in onPostExecute.
 */
package us.elrotro.conferenceapp2.module.appointments;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetRoomsAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {
    public static final String TAG = GetRoomsAsyncTask.class.getName();
    private AsyncTaskListener callback = null;

    public GetRoomsAsyncTask() {
        super(TAG);
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
        if (params != null) {
            // Only the first listener is kept, for use later on the main thread.
            callback = params[0];
        }
        if (!isCancelled()) {
            String url = Constant.CONFIGURATION_APPOINTMENTS_ROOMS + "?app_id=" + String.valueOf(Constant.APP_ID);
            ServerResponseModel response = ServerManager.getInstance().loadPageWithBasicAuthentication(url, "");

            // Only status 200 or 201 counts as success; a null response or other status returns
            // false.
            if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {
                try {
                    JSONParser.parseRooms(response.getBody());
                } catch (JSONException e) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // Without a listener the result is simply dropped.
        if (callback != null) {
            callback.onTaskFinished(result);
        }
    }
}
