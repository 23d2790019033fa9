/*
 * Loads a user's favourites for one component through an authenticated request in the background,
 * and passes the parsed string to a listener. Set userId and componentId before running, since the
 * request path is built from them. The listener comes in as the first execution argument.
 */
package us.elrotro.conferenceapp2.module.events;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetUserFavoritesAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, String> {

    public final static String TAG = GetUserFavoritesAsyncTask.class.getName();
    private String userId;
    private String componentId;
    private AsyncTaskListener callback = null;

    public GetUserFavoritesAsyncTask() {
        super(TAG);
    }

    public GetUserFavoritesAsyncTask(boolean registrable) {
        super(TAG, registrable);
    }

    public GetUserFavoritesAsyncTask(boolean registrable, boolean interruptable) {
        super(TAG, registrable, interruptable);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(AsyncTaskListener... params) {
        if (params != null) {
            callback = params[0];
        }
        if (!isCancelled()) {
            // The path is CONFIGURATION_FAVOURITES/componentId/userId, for example
            // CONFIGURATION_FAVOURITES/3/15 for component 3 and user 15.
            ServerResponseModel response = ServerManager.getInstance().loadPageWithBasicAuthentication(Constant.CONFIGURATION_FAVOURITES + "/" + componentId + "/" + userId, null);
            // Only status 200 or 201 is parsed; any other status, a null response or a cancelled
            // task gives null.
            if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {
                try {
                    // A JSONException is swallowed, so the listener is still called, with null.
                    return JSONParser.parseUserFavourites(response.getBody());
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
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Null results are forwarded too, so the listener must handle a missing value.
        if (callback != null) {
            callback.onTaskFinished(result);
        }
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

}
