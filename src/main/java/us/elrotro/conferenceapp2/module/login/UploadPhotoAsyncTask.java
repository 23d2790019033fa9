/*
 * Uploads a photo file for a user to the server and then announces a profile change.
 * doInBackground stores the listener from the first execute argument and posts the file at fileUrl
 * for userId to the global users photo endpoint. On status 200 or 201 it passes the body to
 * JSONParser.parsePhotoUpload. onPostExecute posts a sticky ProfileChangedEvent on the default
 * EventBus and then reports the Boolean to the listener.
 */
package us.elrotro.conferenceapp2.module.login;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class UploadPhotoAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {
    public static final String TAG = UploadPhotoAsyncTask.class.getName();

    /**
     * Both should be set before execute; they are passed unchanged to postImageToServer.
     */
    String fileUrl;
    String userId;
    private AsyncTaskListener callback = null;


    public UploadPhotoAsyncTask() {
        super(TAG);
    }

    public UploadPhotoAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public UploadPhotoAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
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
    protected Boolean doInBackground(AsyncTaskListener... params) {
        if (params != null) {
            callback = params[0];
        }

        // No isCancelled check comes before this call, so the upload is attempted whenever the
        // background work runs.
        ServerResponseModel response = ServerManager.getInstance()
                .postImageToServer(Constant.CONFIGURATION_GLOBAL_USERS + "/photo", userId, fileUrl);
        // Only 200 or 201 counts as success, and a JSONException from parsing the reply still
        // turns that into false.
        if (response != null && (response.getStatusCode() == 201 || response.getStatusCode() == 200)) {
            try {

                JSONParser.parsePhotoUpload(response.getBody());

            } catch (JSONException e) {
                return false;
            }
            return true;
        }

        return false;


    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // Posted whether the upload succeeded or not; because the event is sticky, subscribers
        // that register later still receive the most recent one.
        EventBus.getDefault().postSticky(new ProfileChangedEvent());

        if (callback != null) {
            callback.onTaskFinished(result);
        }

    }


}
