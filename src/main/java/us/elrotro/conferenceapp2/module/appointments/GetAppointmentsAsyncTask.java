/*
 * Downloads the signed-in user's appointments for this app on a background thread and passes the
 * reply to JSONParser.parseAppointments. onPostExecute then tells the listener whether that
 * succeeded. The user id is read when the task runs, so a user must be signed in by then.
 */
package us.elrotro.conferenceapp2.module.appointments;

import android.util.Log;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetAppointmentsAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {
    public static String TAG = GetAppointmentsAsyncTask.class.getName();

    private AsyncTaskListener callback = null;

    public GetAppointmentsAsyncTask() {
        super(TAG);
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
        try {
            // Only the first listener is kept for onPostExecute.
            if (params != null) {
                callback = params[0];
            }
            if (!isCancelled()) {
                String id = MainUserModel.getInstance().getUser().getId();
                // The address is the configured domain followed by, for example,
                // users/7/appointments?app_id=3.
                String url = Constant.CONFIGURATION_DOMAIN + "users/" + id + "/appointments?app_id=" + String.valueOf(Constant.APP_ID);
                ServerResponseModel response = ServerManager.getInstance().loadPageWithBasicAuthentication(url, "");

                if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {

                    try {
                        JSONParser.parseAppointments(response.getBody());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    Log.d(TAG, response.getBody());
                    return true;
                }
            }
        } catch (Exception e){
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
