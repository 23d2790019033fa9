/*
 * Sends the app's requests to the conference back-end through one shared instance. That instance
 * holds a single OkHttp client with 30-second connect and 60-second read and write timeouts. The
 * configuration download instead uses its own AndroidHttpClient per call. The load, post, put and
 * upload methods each build their request in newRequest and run it in execute, which wraps the
 * status, body and ETag in a ServerResponseModel. A failed call comes back as null, not as an
 * exception. Every call blocks the calling thread until the answer or a timeout.
 */
package us.elrotro.conferenceapp2.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.HomeApplication;
import us.elrotro.conferenceapp2.configuration.ConfigurationResponse;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.ServerResponseModel;

/**
 * The HTTP client of the conference back-end. Every request names the application (header
 * "AppId") and, where the user is signed in, carries the access token (header "AccessToken").
 * A request with the ETag of the previous download is answered 304 when nothing changed.
 */
public class ServerManager {
    private static final String USER_AGENT = "ConferenceApp";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType IMAGE = MediaType.parse("image/jpeg");

    private static ServerManager instance;

    /**
     * One client serves every call, so its connection pool and threads are reused between
     * requests.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private ServerManager() {
    }

    /**
     * Synchronized so that two threads asking at the same time for the first time still create
     * only one instance.
     */
    public static synchronized ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    public SharedPreferences getDownloadsSharedPreferences() {
        return getDownloadsSharedPreferences(HomeApplication.getContext());
    }

    /**
     * The downloads preferences file, private to the app; the no-argument form above uses the
     * application context.
     */
    public SharedPreferences getDownloadsSharedPreferences(Context context) {
        return context.getSharedPreferences(MainUserModel.PREFS_DOWNLOADS, Context.MODE_PRIVATE);
    }

    public SharedPreferences getUserSharedPreferences() {
        return HomeApplication.getContext().getSharedPreferences(MainUserModel.PREFS_USER, Context.MODE_PRIVATE);
    }

    /**
     * Downloads the gzip-compressed configuration. Returns null when it did not change since the
     * download of the given ETag, or when it cannot be had; else the caller reads the stream and
     * closes the client.
     */
    public ConfigurationResponse get(String url, String etag, Context context) {
        // A new client is made per call. On a 200 it is handed to the ConfigurationResponse
        // together with its open stream, so it must stay open until the caller closes it. On every
        // other path it is closed further down.
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance(USER_AGENT);
        try {
            HttpGet request = new HttpGet(url);
            request.addHeader("Accept-Encoding", "gzip");
            request.addHeader("AppId", String.valueOf(Constant.APP_ID));
            request.addHeader("Accept-Language", Constant.APP_LANGUAGE);
            // A null or empty ETag sends no If-None-Match, so the server answers with the full
            // configuration.
            if (etag != null && !etag.isEmpty()) {
                request.addHeader("If-None-Match", etag);
            }
            HttpResponse response = httpClient.execute(request);
            // Only 200 yields a result. A 304 (unchanged since the given ETag) or any error status
            // falls through to closing the client and returning null.
            if (response.getStatusLine().getStatusCode() == 200) {
                Header etagHeader = response.getFirstHeader("ETag");
                return new ConfigurationResponse(httpClient, response.getEntity().getContent(),
                        etagHeader != null ? etagHeader.getValue() : null);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        httpClient.close();
        return null;
    }

    public ServerResponseModel loadPage(String url) {
        return loadPage(url, null);
    }

    public ServerResponseModel loadPage(String url, String etag) {
        return execute(newRequest(url, etag, true).get());
    }

    /**
     * Same request as loadPage: authentication here is only the AccessToken header that newRequest
     * adds.
     */
    public ServerResponseModel loadPageWithBasicAuthentication(String url, String etag) {
        return loadPage(url, etag);
    }

    public ServerResponseModel postJSONToServer(String url, String json, boolean withAccessToken) {
        return execute(newRequest(url, null, withAccessToken).post(RequestBody.create(JSON, json)));
    }

    public ServerResponseModel putJSONToServer(String url, String json, boolean withAccessToken) {
        return execute(newRequest(url, null, withAccessToken).put(RequestBody.create(JSON, json)));
    }

    public ServerResponseModel postToPageWithBasicAuthentication(String url, String json) {
        // A null json is sent as an empty body.
        return postJSONToServer(url, json != null ? json : "", true);
    }

    public ServerResponseModel putToPageWithBasicAuthentication(String url, String json) {
        return putJSONToServer(url, json != null ? json : "", true);
    }

    public ServerResponseModel postImageToServer(String url, String userId, String filePath) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The user_id part is only added when a user id is given.
        if (userId != null) {
            body.addFormDataPart("user_id", userId);
        }
        return postFile(url, body, filePath);
    }

    public ServerResponseModel sendPhotoMessage(String url, String componentId, String umidok, String filePath) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("component_id", componentId)
                .addFormDataPart("umidok", umidok);
        return postFile(url, body, filePath);
    }

    public ServerResponseModel sendConsultantPhotoMessage(String url, String componentId, String consultantId,
                                                          String umidok, String filePath) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("component_id", componentId)
                .addFormDataPart("consultant_id", consultantId)
                .addFormDataPart("umidok", umidok);
        return postFile(url, body, filePath);
    }

    /**
     * The body of a request: the data wrapped in an object under "data".
     */
    public static String prepareJSONDataString(JSONObject data) throws JSONException {
        // For example {"a":1} is sent as {"data":{"a":1}}.
        return new JSONObject().put("data", data).toString();
    }

    public static String prepareJSONDataString(JSONArray data) throws JSONException {
        return new JSONObject().put("data", data).toString();
    }

    private ServerResponseModel postFile(String url, MultipartBody.Builder body, String filePath) {
        File file = new File(filePath);
        // The file goes into the part "file" under its own name and is always typed image/jpeg. It
        // is read from disk only when the request is written, so a missing file surfaces as an
        // IOException in execute and gives null.
        body.addFormDataPart("file", file.getName(), RequestBody.create(IMAGE, file));
        return execute(newRequest(url, null, true).post(body.build()));
    }

    /**
     * header() replaces any earlier value of the same name, so each header is sent once.
     */
    private Request.Builder newRequest(String url, String etag, boolean withAccessToken) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .header("AppId", String.valueOf(Constant.APP_ID))
                .header("Accept-Language", Constant.APP_LANGUAGE);
        // With withAccessToken false the empty string skips the AccessToken header.
        String accessToken = withAccessToken ? MainUserModel.getAccessToken() : "";
        if (!accessToken.isEmpty()) {
            builder.header("AccessToken", accessToken);
        }
        if (etag != null && !etag.isEmpty()) {
            builder.header("If-None-Match", etag);
        }
        return builder;
    }

    private ServerResponseModel execute(Request.Builder request) {
        try {
            // Any HTTP status, 4xx and 5xx included, counts as a response here; only transport
            // failures throw.
            Response response = client.newCall(request.build()).execute();
            try {
                // The whole body is read into a string before the response is closed below.
                String body = response.body() != null ? response.body().string() : "";
                // The last argument is false only for 304. For example, a 304 gives (304, usually
                // "", ETag, false) and a 404 gives (404, body, ETag, true).
                return new ServerResponseModel(response.code(), body, response.header("ETag"),
                        response.code() != 304);
            } finally {
                // Closing in finally returns the connection to the pool even when reading the body
                // fails.
                response.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
