/*
 * Logs in with an email and password on a background thread and reports an AuthenticationResult to
 * a listener. doInBackground posts the credentials as JSON to the login endpoint. On status 200 or
 * 201 it parses the returned tokens, then loads and parses the user profile. Any other response is
 * mapped to an error status. setEmail and setPassword must be called before execute, because the
 * body is built from the fields in the background.
 */
package us.elrotro.conferenceapp2.module.login;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerErrorResponse;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/**
 * The type arguments are the listener passed to execute, a String progress type and the
 * AuthenticationResult returned.
 */
public class EmailLoginAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, AuthenticationResult> {

    public static final String TAG = EmailLoginAsyncTask.class.getName();
    private String email;
    private String password;
    private AsyncTaskListener callback = null;
    /**
     * Sent as gdpr_compliant in the request body. Nothing in this class assigns it, so it stays
     * false unless code in the same package changes it.
     */
    Boolean isGDPR=false;

    public EmailLoginAsyncTask() {
        super(TAG);
    }

    public EmailLoginAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public EmailLoginAsyncTask(boolean isRegistrable, boolean canWait) {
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    protected AuthenticationResult doInBackground(AsyncTaskListener... params) {
        if (params != null && params.length > 0) {
            // Only the first listener is kept. onPostExecute calls it, and with no parameters no
            // one is notified.
            callback = params[0];
        }
        // Cancellation is checked before the body is built and again before the network call, so a
        // task cancelled early skips the request entirely.
        if (!isCancelled()) {
            String json = null;
            try {
                json = prepareJSONObject().toString();
            } catch (JSONException e) {
                // Returns null rather than a FAILED result, so the listener receives null in this
                // case.
                return null;
            }
            if (!isCancelled()) {
                ServerResponseModel response = ServerManager.getInstance().postJSONToServer(Constant.CONFIGURATION_AUTHORISATION + "/login", json, true);
                // Both 200 and 201 count as success for the login and for the profile request.
                if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {
                    try {
                        // Success needs both steps in order: the token body must parse, and then
                        // the profile request must succeed and parse. A failure at either step
                        // returns AUTHENTICATION_FAILED.
                        JSONParser.parseMainUserTokens(response.getBody());
                        response = ServerManager.getInstance().loadPage(Constant.CONFIGURATION_ME);
                        if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {
                            try {
                                JSONParser.parseMainUserProfile(response.getBody());
                                return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_SUCCESS);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_FAILED);
                            }
                        } else {
                            return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_FAILED);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_FAILED);
                    }
                } else {
                    // Any non-success body containing the text 99 becomes AUTHENTICATION_GDPR.
                    // This check runs before structured error parsing.
                    if (response != null && response.getBody().contains("99")) {
                        return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_GDPR);
                    } else if (response != null) {
                        try {
                            ServerErrorResponse errorMessage = JSONParser.parseErrorResponse(response.getBody());
                            // The parsed server error is mapped to a status by
                            // AuthenticationUtils.
                            return AuthenticationUtils.getAuthenticationErrorResult(errorMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Reached when the task was cancelled, the response was null, or the error body would not
        // parse. All of these report AUTHENTICATION_FAILED.
        return new AuthenticationResult(AuthenticationStatus.AUTHENTICATION_FAILED);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(AuthenticationResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            // Runs on the UI thread after doInBackground, handing over whatever result it
            // returned, including null.
            callback.onTaskFinished(result);
        }
    }

    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("email", email);
        data.put("password", password);
        data.put("gdpr_compliant",isGDPR);
        return data;
    }
}
