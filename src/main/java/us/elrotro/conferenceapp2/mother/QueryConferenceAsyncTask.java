/*
 * Background task that posts a search query to the server and hands the parsed conferences to a
 * listener. doInBackground takes the listener from its first parameter and builds a JSON body
 * holding the query. It then posts that body to the search path under MULTIEVENTS_GET for
 * MOTHER_APP_ID and parses the response only for status 200 or 201. A JSON build error, any other
 * status, a null response or a parse IOException leaves the result null, and onPostExecute passes
 * the result, null or not, to the listener. setQuery must be called before execution, because the
 * body reads the field at that point.
 */
package us.elrotro.conferenceapp2.mother;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceappdemo.BuildConfig;

public class QueryConferenceAsyncTask extends
        AsyncTaskBase<AsyncTaskListener, String, Object> {
    public static final String TAG = QueryConferenceAsyncTask.class.getName();
    /**
     * Set in doInBackground and read in onPostExecute; when it is null, no listener is notified.
     */
    private AsyncTaskListener callback = null;

    private String query;

    public QueryConferenceAsyncTask() {
        super(TAG);
    }

    public QueryConferenceAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public QueryConferenceAsyncTask(boolean isRegistrable,
            boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(AsyncTaskListener... params) {
        Object event = null;
        // Only the first listener passed to execute is kept.
        if (params != null) {
            callback = params[0];
        }

        String json = null;
        try {
            // A failure while building the JSON body ends the task with a null result.
            json = ServerManager.prepareJSONDataString(prepareJSONObject());
        } catch (JSONException e1) {
            return event;
        }
        ServerResponseModel model = ServerManager.getInstance().postJSONToServer(Constant.MULTIEVENTS_GET+"/"+BuildConfig.MOTHER_APP_ID + "/search" , json, true);
        // Only 200 and 201 count as success; an IOException while parsing leaves the result null.
        if (model != null && (model.getStatusCode() == 201 || model.getStatusCode() == 200)) {
            try {
                event = JSONParser.parseMotherConferences(model.getBody());
            } catch (IOException e) {

            }
        }
        return event;
    }

    @Override
    protected void onProgressUpdate(String... text) {
        super.onProgressUpdate(text);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (callback != null)
            callback.onTaskFinished(result);
    }

    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject uploadObject = new JSONObject();
        // If setQuery was never called, query is null and org.json leaves the key out of the body.
        uploadObject.put("query", query);
        return uploadObject;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
