/*
 * Sends a user's rating of one event to the server off the UI thread and returns the parsed
 * EventModel to a listener. Callers set componentId, eventId, rate and context before running it,
 * because doInBackground reads them to build the request path and JSON body. The first execution
 * argument is the listener; onPostExecute calls it with the result, which is null on any failure.
 */
package us.elrotro.conferenceapp2.module.events;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/**
 * Rate event async task
 */
public class RateEventAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, EventModel> {

    public final static String TAG = RateEventAsyncTask.class.getName();

    /**
     * Taken from the first execute argument and called on the main thread in onPostExecute.
     */
    private AsyncTaskListener callback = null;
    private String componentId;
    private String eventId;
    private int rate;
    private Context context;

    public RateEventAsyncTask() {
        super(TAG);
    }

    public RateEventAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public RateEventAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected EventModel doInBackground(AsyncTaskListener... params) {

        String responseBody;
        EventModel result = null;
        String data;

        if (params != null) {
            callback = params[0];
        }

        try {
            // If the JSON cannot be built, the task returns null at once and logs no analytics
            // event.
            data = ServerManager.prepareJSONDataString(prepareJSONObject());
        } catch (JSONException e) {
            return result;
        }

        // A cancelled task skips the request and falls through to the error log. Only HTTP 200 or
        // 201 counts as success; any other code or a null response also logs an error.
        if (!isCancelled()) {
            ServerResponseModel response = ServerManager.getInstance().postJSONToServer(Constant.CONFIGURATION_SCHEDULE + "/" + componentId + "/events/" + eventId + "/vote", data, true);

            if (response != null && (response.getStatusCode() == HttpURLConnection.HTTP_OK || response.getStatusCode() == HttpURLConnection.HTTP_CREATED)) {
                responseBody = response.getBody();
                GoogleAnalyticsManager.logEvent(context, "Query Rate Event", "OK");
                // The OK event is already logged, so a parse failure here returns null without an
                // error event.
                try {
                    return JSONParser.parseEventRate(responseBody);
                } catch (JSONException e) {
                    return result;
                }
            }
        }

        GoogleAnalyticsManager.logEvent(context, "Query Rate Event", "Error");
        return result;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject json = new JSONObject();

        // Sent as component_id, event_id and rate; a rate that was never set goes out as 0.
        json.put("component_id", componentId);
        json.put("event_id", eventId);
        json.put("rate", rate);

        return json;
    }

    @Override
    protected void onPostExecute(EventModel param) {
        super.onPostExecute(param);

        if (callback != null) {
            callback.onTaskFinished(param);
        }
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
