/*
 * Fetches the counters configuration for this app from the server in the background and hands the
 * parsed list to a listener. doInBackground takes the listener from the first execute argument and
 * requests the path formed by joining Constant.CONFIGURATION_COUNTERS and Constant.APP_ID with
 * "/". It parses the body only when a response came back marked modified. onPostExecute then gives
 * the listener that list, or null when nothing usable was fetched.
 */
package us.elrotro.conferenceapp2.module;

import java.util.List;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/**
 * Loads the counters JSON and passes the parsed counters to the listener
 */

public class UpdateCountersAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, List<CounterObject>> {
    public static final String TAG =  UpdateCountersAsyncTask.class.getName();

    /**
     * Set in doInBackground from the first execute argument and read in onPostExecute; while it is
     * null, the result is not delivered.
     */
    private AsyncTaskListener callback = null;
    private List<CounterObject> counters;

    //--------------------------------------------------------------------------------------------------------------------
    // CONSTRUCTOR:
    //--------------------------------------------------------------------------------------------------------------------

    public UpdateCountersAsyncTask() {
        super(TAG);
    }

    public UpdateCountersAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public UpdateCountersAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }


    //--------------------------------------------------------------------------------------------------------------------
    // LIFECYCLE:
    //--------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<CounterObject> doInBackground(AsyncTaskListener... params) {
        if (params != null) {
            callback = params[0];
        }

        if(!isCancelled()){
            // LOAD COUNTERS JSON
            ServerResponseModel responseModel = ServerManager.getInstance()
                    .loadPageWithBasicAuthentication(Constant.CONFIGURATION_COUNTERS + "/" + Constant.APP_ID, null);
            // A null response, or one not marked modified, skips parsing, so the task yields null
            // rather than an empty list.
            if(responseModel != null && responseModel.isModified()) {
                // PARSE JSON TO COUNTERS
                try {
                    // A JSONException is caught and falls through to the final return null, which
                    // is the same result as an unchanged response.
                    counters = JSONParser.parseCounters(responseModel.getBody());
                    return counters;
                } catch (JSONException e) {
                }

            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(List<CounterObject> result) {
        super.onPostExecute(result);
        // Runs after the superclass's onPostExecute and passes the list or null unchanged to the
        // listener taken in doInBackground.
        if (callback != null) {
            callback.onTaskFinished(result);
        }
    }
}
