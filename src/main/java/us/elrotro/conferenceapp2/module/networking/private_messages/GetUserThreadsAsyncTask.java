/*
 * Loads the list of direct-message threads for one component in the background and delivers it to
 * a listener on the UI thread. The caller sets the component id and executes the task with the
 * listener as its first parameter. The parsed list is passed to onTaskFinished, or null if the
 * request fails, the status is not 200 or parsing fails.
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

public class GetUserThreadsAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, List<MessageModel>> {

    public static final String TAG = GetUserThreadsAsyncTask.class.getSimpleName();

    private String componentId;

    private AsyncTaskListener callback = null;

    public GetUserThreadsAsyncTask() {
        super(TAG);
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public GetUserThreadsAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public GetUserThreadsAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<MessageModel> doInBackground(AsyncTaskListener... params) {
        List<MessageModel> messages = null;

        if (params != null) {
            callback = params[0];
        }
        if (!isCancelled()) {
            // The path depends only on componentId, so it must be set before execution; a null id
            // becomes the text "null" in the path.
            ServerResponseModel serverResponseModelModule = ServerManager.getInstance().loadPageWithBasicAuthentication(Constant.CONFIGURATION_NETWORKING + "/" + componentId + "/messages/direct/threads", null);

            if (!isCancelled() && serverResponseModelModule != null && serverResponseModelModule.getStatusCode() == 200) {
                try {
                    // A JSONException is swallowed and leaves messages null, so the listener gets
                    // null just as it does for a failed request.
                    messages = JSONParser.parseDirectMessages(serverResponseModelModule.getBody(), false);
                } catch (JSONException e) {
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
