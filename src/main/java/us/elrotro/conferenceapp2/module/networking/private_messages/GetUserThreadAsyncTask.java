/*
 * Fetches one page of the direct-message conversation with a single user in the background and
 * hands the parsed list to a listener. The caller sets the component id, user id, timestamp and
 * paging direction, then executes the task with the listener as its first parameter.
 * doInBackground keeps that listener and builds the request path from the fields, and
 * onPostExecute passes the result back on the UI thread. A failed request, a non-200 status or an
 * unparsable body yields null.
 */
package us.elrotro.conferenceapp2.module.networking.private_messages;

import java.util.List;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.module.networking.MessageModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetUserThreadAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, List<MessageModel>> {

    public static final String TAG = GetUserThreadAsyncTask.class.getSimpleName();

    private String userId;
    private long timestamp;
    private String componentId;
    /**
     * True puts "older" at the end of the path, false puts "later".
     */
    private boolean loadMore;

    private AsyncTaskListener callback = null;

    public GetUserThreadAsyncTask() {
        super(TAG);
    }

    public GetUserThreadAsyncTask(boolean isRegistrable){
        super(TAG, isRegistrable);
    }

    public GetUserThreadAsyncTask(boolean isRegistrable, boolean canWait){
        super(TAG, isRegistrable, canWait);
    }

    public String getComponentId() {
        return componentId;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<MessageModel> doInBackground(AsyncTaskListener... params) {
        List<MessageModel> messages = null;

        if (params != null) {
            // The listener arrives as the first execute parameter and is kept for onPostExecute.
            callback = params[0];
        }
        if (!isCancelled()) {
            // Example: componentId "7", userId "42", timestamp 1500 and loadMore true give the
            // suffix "/7/messages/direct/42/1500/older". The fields are read here on the worker
            // thread, so they must be set before the task starts.
            ServerResponseModel serverResponseModelModule = ServerManager.getInstance().loadPageWithBasicAuthentication(Constant.CONFIGURATION_NETWORKING + "/" + componentId + "/messages/direct/" + userId + "/" + timestamp + "/"+ (loadMore ? "older" : "later"), null);

            // Cancellation is checked again after the blocking request, so a task cancelled
            // meanwhile skips parsing. Android does not call onPostExecute for a cancelled task,
            // so the listener is not told in that case.
            if (!isCancelled() && serverResponseModelModule != null && serverResponseModelModule.getStatusCode() == 200) {
                try {
                    messages = JSONParser.parseDirectMessages(serverResponseModelModule.getBody(), true);
                } catch (JSONException e) {
                    return null;
                }
            }
        }
        return messages;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(List<MessageModel> result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onTaskFinished(result);
        }
    }

}
