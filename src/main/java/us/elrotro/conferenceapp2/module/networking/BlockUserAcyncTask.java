/*
 * Blocks a user on the server and mirrors the block locally: the caller sets the user ID and
 * executes the task with a listener. The background step posts the block request and on success
 * flags and saves the local UserModel. The boolean outcome is then handed to the listener.
 */
package us.elrotro.conferenceapp2.module.networking;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class BlockUserAcyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

    //****************************************************
    // Static
    //****************************************************

    public static final String TAG = BlockUserAcyncTask.class.getName();

    //****************************************************
    // Members
    //****************************************************

    private String       userId;
    private AsyncTaskListener callback = null;

    //****************************************************
    // Constructor
    //****************************************************

    public BlockUserAcyncTask() {
        super(TAG);
    }

    public BlockUserAcyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public BlockUserAcyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    //****************************************************
    // Getters & Setters
    //****************************************************

    public String getUserId() {
        return userId;
    }

    /**
     * Must be called before execution; the ID is appended to the request path and also used for
     * the local lookup.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    //****************************************************
    // Public Override Methods
    //****************************************************

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
        // A non-null but empty argument array would fail on params[0], so execute with at least
        // one listener, which may itself be null.
        if(params != null) {
            this.callback = params[0];
        }

        //load data
        if (!isCancelled()) {
            // For userId "42" the path is CONFIGURATION_USERS + "/global/block/42"; the body is
            // null.
            ServerResponseModel response = ServerManager.getInstance().postToPageWithBasicAuthentication(Constant.CONFIGURATION_USERS + "/global/block/" + userId, null);
            // Only 200 and 201 count as success; a null response or any other status returns false
            // and leaves local data untouched.
            if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {
                //mark user as blocked locally
                UserModel user = UserModel.get(userId);
                user.setBlocked(true);
                user.save();
            } else {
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

        // Null when no listener was passed, in which case the result is dropped.
        if(callback != null) {
            callback.onTaskFinished(result);
        }
    }
}
