/*
 * Uploads a photo as a direct message to one user and returns the message parsed from the server's
 * response. The caller sets the component id, recipient id, umidok and file URL, then executes the
 * task with the listener as its first parameter. doInBackground sends these through
 * ServerManager.sendPhotoMessage. onPostExecute passes the resulting MessageModel, or null, to the
 * listener on the UI thread.
 */
package us.elrotro.conferenceapp2.module.networking.private_messages;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.module.networking.MessageModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class SendDirectPhotoMessageAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, MessageModel> {

    public static final String TAG = SendDirectPhotoMessageAsyncTask.class.getName();
    private String toUserId;
    private String umidok;
    private String fileUrl;
    private String componentId;
    private AsyncTaskListener callback = null;

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getUmidok() {
        return umidok;
    }

    public void setUmidok(String umidok) {
        this.umidok = umidok;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public SendDirectPhotoMessageAsyncTask() {
        super(TAG);
    }

    public SendDirectPhotoMessageAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public SendDirectPhotoMessageAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MessageModel doInBackground(AsyncTaskListener... params) {
        MessageModel message = null;
        if (params != null) {
            callback = params[0];
        }
        if (!isCancelled()) {
            // Example: componentId "7" and toUserId "42" give the path suffix
            // "/7/messages/direct/42/file", and componentId is also passed on its own. The fields
            // are read on the worker thread, so they must be set before execution.
            ServerResponseModel serverResponseModelModule = ServerManager.getInstance().sendPhotoMessage(Constant.CONFIGURATION_NETWORKING + "/" + componentId + "/messages/direct/" + toUserId + "/file", componentId, umidok, fileUrl);

            // Both 200 and 201 count as success. Any other status, a null response or cancellation
            // during the upload leaves the result null.
            if (!isCancelled() && serverResponseModelModule != null && (serverResponseModelModule.getStatusCode() == 200 || serverResponseModelModule.getStatusCode() == 201)) {
                try {
                    message = JSONParser.parseDirectMessage(serverResponseModelModule.getBody());
                } catch (JSONException e) {
                    // A malformed body is only logged, and the listener receives null.
                    e.printStackTrace();
                }
            }
        }
        return message;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(MessageModel result) {
        super.onPostExecute(result);
        if (callback != null) {
            // Android does not call onPostExecute for a cancelled task, so the listener hears
            // nothing in that case.
            callback.onTaskFinished(result);
        }
    }

}
