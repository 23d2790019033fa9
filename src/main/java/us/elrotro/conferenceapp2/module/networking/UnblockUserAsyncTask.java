/*
 * Background task that sends a PUT to CONFIGURATION_USERS + "/global/unblock/" + userId. When the
 * server answers 200 or 201, it sets the local UserModel's blocked flag to false and saves it.
 * setUserId has to be called before the task runs, because doInBackground builds the path from
 * userId. The first listener passed to doInBackground is kept in callback and receives the Boolean
 * result in onPostExecute.
 */
package us.elrotro.conferenceapp2.module.networking;

import java.net.HttpURLConnection;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class UnblockUserAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

    public static final String TAG = UnblockUserAsyncTask.class.getName();

    private String userId;

    private AsyncTaskListener callback = null;

    public UnblockUserAsyncTask() {
        super(TAG);
    }

    public UnblockUserAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public UnblockUserAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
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
        // Only the first listener argument is kept; any further ones are ignored.
        if (params != null)
            callback = (AsyncTaskListener) params[0];
        // A task cancelled before this point sends no request and returns false.
        if (!isCancelled()) {
            ServerManager man = ServerManager.getInstance();
            ServerResponseModel response = man.putToPageWithBasicAuthentication(Constant.CONFIGURATION_USERS + "/global/unblock/" + userId, null);
            if (response != null && (response.getStatusCode() == HttpURLConnection.HTTP_OK || response.getStatusCode() == HttpURLConnection.HTTP_CREATED)) {
                // The local record changes only after the server has confirmed, so a failed
                // request leaves the stored blocked flag as it was.
                UserModel user = UserModel.get(userId);
                user.setBlocked(false);
                user.save();
                return true;
            }
        }
        // A null response, any status other than 200 or 201, or cancellation ends here with false.
        return false;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // callback stays null when no listener was passed, and the result is then not delivered
        // anywhere.
        if (callback != null)
            ((AsyncTaskListener) callback).onTaskFinished(result);
    }
}
