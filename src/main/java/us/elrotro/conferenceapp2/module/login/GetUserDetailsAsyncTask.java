/*
 * Fetches a user's details for one event from the server in the background, passes the response
 * body to JSONParser.parseUserGroupInEvent, and reports whether this worked to a listener. The
 * caller sets the user id and app id before executing and passes the listener as the first execute
 * argument. doInBackground builds the URL from those two values, loads it with basic
 * authentication, and parses the body only on status 200. onPostExecute notifies the listener and
 * unregisters the task from the default EventBus.
 */
package us.elrotro.conferenceapp2.module.login;

import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetUserDetailsAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean>  {

    public static final String TAG = GetUserDetailsAsyncTask.class.getName();

    /*Callback*/
    private AsyncTaskListener mCallback = null;

    String mUserId;
    int mAppId;
    String mGroupName;

    public GetUserDetailsAsyncTask() {
        super(TAG);
    }

    public String getGroupName(){
        return mGroupName;
    }
    public void setUserId(String pUserId){
        mUserId = pUserId;
    }

    public void setAppId(int pAppId){
        mAppId = pAppId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... callback) {

        if(callback != null){
            mCallback = callback[0];
        }

        if (!isCancelled()) {
            // The user id comes before the app id, so user "abc" and app 7 give base/abc/7; an app
            // id never set formats as 0.
            String url = String.format(Locale.getDefault(),"%s/%s/%d",Constant.CONFIGURATION_USER_DETAILS_IN_EVENT, mUserId, mAppId);
            ServerResponseModel responseModel = ServerManager.getInstance().loadPageWithBasicAuthentication(url,"");
            // Cancellation is rechecked after the request so a cancelled task skips parsing; a
            // parse failure is logged and the method returns false.
            if (!isCancelled() && responseModel != null && responseModel.getStatusCode() == 200) {
              try {
                  JSONParser.parseUserGroupInEvent(responseModel.getBody());
                  return true;
              }
              catch (JSONException e){
                  Log.e(TAG,e.getMessage());
              }
            }
        }

        return false;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        if (mCallback != null) {
            mCallback.onTaskFinished(aBoolean);
        }

        EventBus.getDefault().unregister(this);

    }
}
