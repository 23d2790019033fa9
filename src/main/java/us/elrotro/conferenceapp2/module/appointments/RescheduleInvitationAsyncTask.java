/*
 * Posts an appointment proposal to the signed-in user's appointments endpoint on a background
 * thread and reports a Boolean to the listener. The fields are filled through setters and read
 * only in `doInBackground`, so every setter call must come before `execute`. The request carries
 * the target user, component id, message and a single venue made of a room and a date. Success
 * means the server answered 200 or 201 and the body parsed.
 */
package us.elrotro.conferenceapp2.module.appointments;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class RescheduleInvitationAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

    public static final String TAG = RescheduleInvitationAsyncTask.class.getName();

    /**
     * Taken from the first execute parameter and called in `onPostExecute` on the main thread; it
     * stays null, and nothing is reported, when no listener is passed.
     */
    private AsyncTaskListener callback = null;
    private String targetUserId;
    private String componentId;
    private String message;
    private String room;
    private String date;

    public RescheduleInvitationAsyncTask() {
        super(TAG);
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {


        if (params != null) {
            callback = params[0];
        }

        // Cancellation is checked once before the JSON is built and again before the network call.
        if (!isCancelled()) {
            String json;
            try {
                json = prepareJSONObject().toString();
            } catch (JSONException e) {
                // Returns null rather than false, so the listener receives null when the body
                // cannot be built.
                return null;
            }

            if (!isCancelled()) {

                // The path is built from the configured domain and the current main user's id, so
                // that user must already be known.
                String url = Constant.CONFIGURATION_DOMAIN + "users/" + MainUserModel.getInstance().getId() + "/appointments";

                ServerResponseModel response = ServerManager.getInstance().postJSONToServer(url, json, true);

                // Any other status, or a null response, falls through to false; a 2xx body that
                // fails to parse also yields false.
                if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {
                    try {
                        JSONParser.parseResponseAfterSentInvitation(response.getBody());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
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


    public void setTargetUserId(String id) {
        this.targetUserId = id;
    }

    public void setComponentId(String id) {
        this.componentId = id;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public void setRoom(String roomName){
        this.room = roomName;
    }

    public void setDate(String dateStr){ this.date = dateStr; }

    /**
     * Produces
     * {"appointment":{"target_user_id","component_id","message","appointment_venues_attributes":[{"room","date"}]}}.
     * With org.json, putting a null value removes the key, so any field whose setter was never
     * called is left out.
     */
    private JSONObject prepareJSONObject() throws JSONException {

        JSONObject appointment = new JSONObject();
        appointment.put("room", room);
        appointment.put("date", date);
        JSONArray appointmentsArray = new JSONArray();
        appointmentsArray.put(appointment);

        JSONObject data = new JSONObject();
        data.put("target_user_id", targetUserId);
        data.put("component_id", componentId);
        data.put("message", message);
        data.put("appointment_venues_attributes", appointmentsArray);

        JSONObject newRequest = new JSONObject();
        newRequest.put("appointment", data);

        return newRequest;
    }

}
