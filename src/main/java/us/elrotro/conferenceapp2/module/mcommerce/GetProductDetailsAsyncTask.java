/*
 * Fetches one product's details in the background and parses the JSON into a `ProductObject` for
 * the listener passed to execute. Before execution the caller sets `componentId` and `productId`,
 * which form the request path. The listener receives null when the task is cancelled, the response
 * is missing or not status 200, or parsing fails.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetProductDetailsAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, ProductObject> {

    public final static String TAG = GetProductDetailsAsyncTask.class.getName();

    /**
     * Listener captured in `doInBackground` and called later in `onPostExecute`.
     */
    private AsyncTaskListener callback = null;
    private long productId;
    private String componentId;

    public GetProductDetailsAsyncTask() {
        super(TAG);
    }

    public GetProductDetailsAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public GetProductDetailsAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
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
    protected ProductObject doInBackground(AsyncTaskListener... params) {
        ProductObject sessions = null;
        if (params != null) {
            // The listener arrives as the first execute argument; it is stored here because
            // `onPostExecute` gets only the result.
            callback = params[0];
        }

        // Checked before the request so a task cancelled before it starts sends nothing.
        if (isCancelled() == false) {

            // send request and receive response from the server
            ServerResponseModel responseModel = ServerManager.getInstance().loadPageWithBasicAuthentication(Constant.CONFIGURATION_MCOMMERCE + "/" + componentId + "/product/" + productId, null);

            // Cancellation is checked again after the request returns, so a task cancelled during
            // the request skips parsing and yields null.
            if (isCancelled() == false && responseModel != null && responseModel.getStatusCode() == 200) {
                try {
                    // parse json product details
                    sessions = JSONParser.parseMCommerceProductDetails(responseModel.getBody());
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
    protected void onPostExecute(ProductObject result) {
        super.onPostExecute(result);
        // notify callback
        if (callback != null) {
            // Runs on the UI thread, and the result may be null on any of the failure paths above.
            callback.onTaskFinished(result);
        }
    }

}
