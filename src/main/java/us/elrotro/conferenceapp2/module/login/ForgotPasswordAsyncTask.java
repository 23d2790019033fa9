/*
 * Sends a password-reset request for one email address to the server in the background and reports
 * whether it worked to a listener. The caller sets the email before executing and passes the
 * listener as the first execute argument. doInBackground builds a JSON body holding the email and
 * posts it to the authorisation endpoint's reset_password path. onPostExecute then hands the
 * boolean result to the listener.
 */
package us.elrotro.conferenceapp2.module.login;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/**
 * Forget password request to server. Provide the results to it's listener.
 *
 */
public class ForgotPasswordAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {
    public static final String TAG = ForgotPasswordAsyncTask.class.getName();

    private String email;
    /*Callback*/
    private AsyncTaskListener callback = null;

    public ForgotPasswordAsyncTask() {
        super(TAG);
    }

    public ForgotPasswordAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public ForgotPasswordAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
        // Only the first argument is kept as the listener; with no arguments the request still
        // runs but the result goes to no one.
        if (params != null && params.length > 0)
            callback = params[0];

        // Cancellation is checked before building the body and again before the network call, so a
        // task cancelled in between never posts.
        if (!isCancelled()) {
            String jsonCreds;
            try {
                jsonCreds = prepareJSONObject().toString();
            } catch (JSONException e) {
                return null;
            }

            if (!isCancelled()) {
                ServerResponseModel responseModel = ServerManager.getInstance().postJSONToServer(Constant.CONFIGURATION_AUTHORISATION + "/reset_password", jsonCreds, true);
                // Both 200 and 201 count as success; any other status or a null response falls
                // through to false.
                if (responseModel != null && (responseModel.getStatusCode() == 200 || responseModel.getStatusCode() == 201)) {
                    return true;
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

        if (callback != null)
            callback.onTaskFinished(aBoolean);
    }

    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject credentials = new JSONObject();
        // The body carries only this field, so setEmail must run before execute for the request to
        // name an address.
        credentials.put("email", email);
        return credentials;
    }
}
