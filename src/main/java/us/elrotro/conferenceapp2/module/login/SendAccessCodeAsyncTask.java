/*
 * Sends an access code to the server and reports whether the server accepted it. setCode must be
 * called before execute. doInBackground wraps the code in a body of the form {"code": ...}, posts
 * it to the access-code endpoint, and on a 200 reads the boolean "status" field of the reply.
 * onPostExecute passes that Boolean to the listener given as the first execute argument.
 */
package us.elrotro.conferenceapp2.module.login;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/*
 * TASK to send an access code to the server
 */

public class SendAccessCodeAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

    public static final String TAG = SendAccessCodeAsyncTask.class.getName();

    /**
     * Code to send; if setCode was never called it stays null and org.json leaves the "code" key
     * out of the body.
     */
    private String mCode;
    private AsyncTaskListener mCallback;

    public SendAccessCodeAsyncTask() {
        super(TAG);
    }

    public void setCode(String code) {
        this.mCode = code;
    }


    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
        if (params != null)
            mCallback = params[0];

        if (!isCancelled()) {

            String body;
            try {
                body = preparePayload().toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            // Checked again after building the body, so a task cancelled by then sends nothing and
            // returns false.
            if (!isCancelled()) {

                ServerResponseModel response = ServerManager.getInstance().postJSONToServer(Constant.CONFIGURATION_ACCESS_CODE, body, false);
                // Only 200 counts; any other status, including 201, or a null response gives
                // false.
                if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonResponse = null;
                    try {
                        jsonResponse =  new JSONObject(response.getBody());
                        // optBoolean gives false when "status" is missing or is neither a boolean
                        // nor the text true/false, so a reply of {} counts as rejected.
                        return jsonResponse.optBoolean("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                return false;
            }


        }
        return false;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Boolean isValid) {
        super.onPostExecute(isValid);
        if (mCallback != null) {
            // The listener gets the Boolean exactly as doInBackground returned it.
            mCallback.onTaskFinished(isValid);
        }
    }

    private JSONObject preparePayload() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("code", mCode);
        return body;
    }

}
