/*
 * Sends a vote for a question to the server in the background and passes the parsed reply to a
 * listener. Callers set componentId and rateModel before execute. The listener given as the first
 * execute argument is kept in callback. The background step posts the wrapped rate model as JSON
 * to that question's votes path, and onPostExecute hands the result, or null on failure, to the
 * listener.
 */
package us.elrotro.conferenceapp2.module.events;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.HttpURLConnection;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class RateQuestionAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, RateModel> {

    /**
     * Request body for the vote; it is wrapped in a DataObject before serialization, so it should
     * be set before the task runs.
     */
    private RateModel rateModel;
    private AsyncTaskListener callback = null;
    private String componentId;
    private String eventId;
    public final static String TAG = RateQuestionAsyncTask.class.getName();

    public RateQuestionAsyncTask() {
        super(TAG);
    }

    public RateQuestionAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public RateQuestionAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected RateModel doInBackground(final AsyncTaskListener... params) {

        // Gson maps field names to lower case with underscores in both directions, so RateModel
        // fields become snake_case keys when sending and parsing.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        if (params != null) {
            // Only the first listener is kept; any further arguments are ignored.
            callback = params[0];
        }

        if (!isCancelled()) {
            // componentId forms the path segment, e.g. componentId 42 gives
            // CONFIGURATION_QUESTIONS + "/42/votes".
            final ServerResponseModel response = ServerManager.getInstance().postJSONToServer(
                    Constant.CONFIGURATION_QUESTIONS + "/" + componentId + "/votes",
                    gson.toJson(new DataObject(rateModel)),
                    true
            );

            // Only 200 and 201 count as success; a null response, any other status, or a parse
            // exception all end in a null result.
            if (response != null && (response.getStatusCode() == HttpURLConnection.HTTP_OK || response.getStatusCode() == HttpURLConnection.HTTP_CREATED)) {
                try {
                    return gson.fromJson(response.getBody(), RateModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(final String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(final RateModel param) {
        super.onPostExecute(param);
        // With no listener passed to execute, the result is simply dropped.
        if (callback != null) {
            callback.onTaskFinished(param);
        }
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(final String eventId) {
        this.eventId = eventId;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(final String componentId) {
        this.componentId = componentId;
    }

    public RateModel getRateModel() {
        return rateModel;
    }

    public void setRateModel(final RateModel rateModel) {
        this.rateModel = rateModel;
    }

}
