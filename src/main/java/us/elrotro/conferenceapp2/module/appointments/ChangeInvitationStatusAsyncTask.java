/*
 * Posts a new status for one appointment to the server on a background thread and hands a Boolean
 * result to the listener in onPostExecute. Callers must set appointment and newStatus before
 * executing. The request body carries the appointment venue's id and the status, and a 200 or 201
 * reply is passed to JSONParser.parseAfterChangingInvitationStatus.
 */
package us.elrotro.conferenceapp2.module.appointments;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class ChangeInvitationStatusAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {
    public static String TAG = ChangeInvitationStatusAsyncTask.class.getName();
    public String newStatus;
    private AsyncTaskListener callback = null;
    public AppointmentModel appointment;

    public ChangeInvitationStatusAsyncTask() {
        super(TAG);
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {

        // Only the first listener passed in is kept; onPostExecute calls it with the result.
        if (params != null) {
            callback = params[0];
        }
        if (!isCancelled()) {

            String jsonIn = null;
            try {
                jsonIn = this.prepareJSONObject().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The endpoint is appointments/{id}/change_status under the configured domain, for
            // example appointments/42/change_status.
            String url = Constant.CONFIGURATION_DOMAIN +"appointments/"+appointment.getId()+"/change_status";

            ServerResponseModel response = ServerManager.getInstance().postJSONToServer(url, jsonIn, true);

            if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {

                try {
                    JSONParser.parseAfterChangingInvitationStatus(response.getBody());
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed yields false.
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (callback != null) {
            callback.onTaskFinished(result);
        }
    }

    /**
     * Builds a body such as {"selected_appointment_venue_id": 5, "status": "rejected"}.
     */
    private JSONObject prepareJSONObject() throws JSONException{

        JSONObject data = new JSONObject();
        data.put("selected_appointment_venue_id", appointment.getAppointmentVenue().getId());
        data.put("status", this.newStatus);

        return data;

    }
}
