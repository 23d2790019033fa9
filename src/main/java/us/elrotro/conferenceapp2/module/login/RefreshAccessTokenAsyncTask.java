/*
 * Refreshes the signed-in user's access token in the background. doInBackground checks for
 * cancellation, then postRefreshToken sends a POST that carries the stored refresh token in a
 * header and collects the status code and body. On a 200 or 201 the body goes to
 * JSONParser.parseMainUserTokens. The task result is true only when the request succeeded and the
 * body parsed; a cancelled task, a network error, any other status or a JSON error all give false.
 */
package us.elrotro.conferenceapp2.module.login;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.MainFragmentActivity;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.ServerResponseModel;

/*
 * TASK to refresh access token
 */

public class RefreshAccessTokenAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {
    public static final String TAG = EmailLoginAsyncTask.class.getName();

    /**
     * Listener taken from the first execute argument.
     */
    private AsyncTaskListener callback = null;

    public RefreshAccessTokenAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public RefreshAccessTokenAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
        // Only the first argument is read; a null array leaves callback null.
        if (params != null)
            callback = params[0];

        if (!isCancelled()) {
            ServerResponseModel response = postRefreshToken();
            // Both 200 and 201 count as success; a null response means postRefreshToken caught an
            // exception.
            if (response != null && (response.getStatusCode() == HttpURLConnection.HTTP_OK || response.getStatusCode() == HttpURLConnection.HTTP_CREATED)) {
                try {
                    Log.d(MainFragmentActivity.LOG_TAG, "Refresh token result: " + response.getStatusCode());
                    // True is returned only after the tokens parse; a JSONException is turned into
                    // false rather than thrown.
                    JSONParser.parseMainUserTokens(response.getBody());
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            } else
                return false;
        } else
            return false;
    }

    /**
     * Builds the request directly with Apache HttpClient instead of going through ServerManager.
     * It returns the HTTP status with the body joined line by line, or null when any exception is
     * thrown during setup, sending or reading.
     */
    private ServerResponseModel postRefreshToken() {
        HttpPost request = new HttpPost(Constant.CONFIGURATION_AUTHORISATION + "/refresh_token");
        StringBuilder sb = new StringBuilder();
        ServerResponseModel model = null;
        try {
            String returnedJObject = "";
            // The entity has no content; the refresh token travels in the RefreshToken header
            // added below, next to the AppId and language headers.
            StringEntity entity = new StringEntity(returnedJObject, HTTP.UTF_8);
            entity.setContentType("application/json;charset=UTF-8");
            entity.setContentEncoding(new
                    BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));
            request.addHeader("AppId", String.valueOf(Constant.APP_ID));

            request.addHeader("RefreshToken", MainUserModel.getRefreshToken());

            request.addHeader("Accept", "application/json");
            request.setHeader("Accept-Language", Constant.APP_LANGUAGE);

            request.addHeader("Accept-Charset", "UTF-8");

            request.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            // Socket reads and connecting each time out after 10000 ms, that is 10 seconds, so a
            // stalled server ends in the catch below and returns null.
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);

            HttpResponse response = httpClient.execute(request);
            InputStream in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            String line;

            // readLine drops line breaks, so a body sent as "{", "\"a\":1", "}" on three lines
            // becomes "{\"a\":1}", which still parses as JSON.
            while ((line = reader.readLine()) != null) {

                sb.append(line);

            }


            return new ServerResponseModel(response.getStatusLine().getStatusCode(), sb.toString());

        } catch (Exception e) {
            return model;

        }

    }
}
