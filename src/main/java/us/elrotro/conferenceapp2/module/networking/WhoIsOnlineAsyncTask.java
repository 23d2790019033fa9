/*
 * Asks the server, on a background thread, for the app's online users and passes the response body
 * to JSONParser.parseOnlineUsers. The outcome becomes a Boolean, which goes to the listener given
 * as the task's first argument once the task finishes.
 */
package us.elrotro.conferenceapp2.module.networking;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/**
 * Downloads the users of the app who are online now and marks them online; the others offline.
 */
public class WhoIsOnlineAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

    public static final String TAG = WhoIsOnlineAsyncTask.class.getSimpleName();

    private AsyncTaskListener callback = null;

    public WhoIsOnlineAsyncTask() {
        super(TAG);
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
        // The listener is kept in a field because onPostExecute, which runs after doInBackground,
        // needs it to report the result.
        if (params != null) {
            this.callback = params[0];
        }

        if (!isCancelled()) {
            ServerResponseModel response = ServerManager
                .getInstance()
                .loadPage(Constant.CONFIGURATION_USERS + "/global/online/" + Constant.APP_ID);

            // Cancellation is checked again after the request, which may take long. Only a 200
            // response is parsed, and a JSONException counts as failure.
            if (response != null && !isCancelled() && response.getStatusCode() == 200) {
                try {
                    JSONParser.parseOnlineUsers(response.getBody());
                    return true;
                } catch (JSONException e) {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (callback != null) {
            callback.onTaskFinished(result);
        }
    }
}
