/*
 * Loads a component's product list in the background and parses the JSON into `ListProductObject`
 * items for the listener passed to execute. The caller sets `componentId` before execution, and it
 * forms the request path. The listener receives null instead of a list on cancellation, a missing
 * or non-200 response, or a JSON parse failure.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import java.util.List;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetProductsAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, List<ListProductObject>> {

    public final static String TAG = GetProductsAsyncTask.class.getName();

    /**
     * Listener captured in `doInBackground` and called back in `onPostExecute`.
     */
    private AsyncTaskListener callback = null;
    private String componentId;

    public GetProductsAsyncTask() {
        super(TAG);
    }

    public GetProductsAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public GetProductsAsyncTask(boolean isRegistrable, boolean canWait) {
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

    @Override
    protected List<ListProductObject> doInBackground(AsyncTaskListener... params) {
        List<ListProductObject> sessions = null;
        if (params != null) {
            // The listener is the first execute argument; storing it lets `onPostExecute` reach it
            // on the UI thread.
            callback = params[0];
        }

        if (isCancelled() == false) {

            // send request and receive response from the server
            ServerResponseModel responseModel = ServerManager.getInstance().loadPageWithBasicAuthentication(Constant.CONFIGURATION_MCOMMERCE + "/" + componentId + "/products", null);

            // Cancellation is rechecked after the request, so a task cancelled while waiting on
            // the server skips parsing.
            if (isCancelled() == false && responseModel != null && responseModel.getStatusCode() == 200) {
                try {
                    // parse json products data
                    sessions = JSONParser.parseMCommerceProducts(responseModel.getBody());
                } catch (JSONException e) {
                    // json parse failed
                }
            }
        }

        return sessions;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);

    }

    @Override
    protected void onPostExecute(List<ListProductObject> result) {
        super.onPostExecute(result);
        // notify callback
        if (callback != null) {
            // Called only when a listener was supplied, and it must handle a null result.
            callback.onTaskFinished(result);
        }
    }

}
