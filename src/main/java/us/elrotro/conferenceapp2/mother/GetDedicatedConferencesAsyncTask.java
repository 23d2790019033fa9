/*
 * Background task that loads the multievents page for this build's mother app id. On a 200 or 201
 * reply it parses the body with JSONParser.parseMotherConferences. The listener given to execute
 * is stored in doInBackground and receives the result in onPostExecute. The result is typed as
 * Object and stays null when the request, the status check or the parsing fails.
 */
package us.elrotro.conferenceapp2.mother;

import java.io.IOException;
import java.net.HttpURLConnection;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;
import us.elrotro.conferenceappdemo.BuildConfig;

public class GetDedicatedConferencesAsyncTask extends AsyncTaskBase<AsyncTaskListener, String,
        Object> {

    public static final String TAG = GetDedicatedConferencesAsyncTask.class.getName();

    private AsyncTaskListener callback = null;

    public GetDedicatedConferencesAsyncTask() {
        super(TAG);
    }

    public GetDedicatedConferencesAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public GetDedicatedConferencesAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(AsyncTaskListener... params) {
        // Only the first listener is used, and without one no callback runs.
        if (params != null && params.length > 0) {
            this.callback = params[0];
        }
        Object object = null;

        ServerResponseModel infoResponse = null;

        infoResponse = ServerManager.getInstance()
                .loadPage(Constant.MULTIEVENTS_GET + "/" + BuildConfig.MOTHER_APP_ID);

        // A null response or any status besides 200 and 201 skips parsing and returns null, and so
        // does an IOException while parsing.
        if (infoResponse != null &&
                (infoResponse.getStatusCode() == HttpURLConnection.HTTP_CREATED ||
                        infoResponse.getStatusCode() == HttpURLConnection.HTTP_OK)) {

            try {
                object = JSONParser.parseMotherConferences(infoResponse.getBody());
            } catch (IOException e) {
                return object;
            }
        }
        return object;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }


    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // The listener is called with a null result as well, so it must handle a failed load.
        if (callback != null)
            callback.onTaskFinished(result);
    }


}
