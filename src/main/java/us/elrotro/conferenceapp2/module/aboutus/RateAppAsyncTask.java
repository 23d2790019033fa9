/*
 * Posts the user's app rating to the backend off the main thread and reports the outcome through a
 * listener. Callers set the context and the rate before executing, because the background step
 * reads both. That step builds a JSON body from the app id and the rate, posts it to the app's
 * vote endpoint and logs an analytics event. It returns true only for an HTTP 200 or 201 reply,
 * and onPostExecute hands that Boolean to the listener passed as the first execute argument.
 */
package us.elrotro.conferenceapp2.module.aboutus;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.GoogleAnalyticsManager;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/**
 * Async task for posting rate at backend
 */
public class RateAppAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

  public static final String TAG = RateAppAsyncTask.class.getName();

  /**
   * Taken from the first execute argument in doInBackground; it stays null when no arguments array
   * arrives, and onPostExecute then reports to nobody.
   */
  private AsyncTaskListener callback = null;

  public RateAppAsyncTask() {
    super(TAG);
  }

  public RateAppAsyncTask(boolean isRegistrable) {
    super(TAG, isRegistrable);
  }

  public RateAppAsyncTask(boolean isRegistrable, boolean canWait) {
    super(TAG, isRegistrable, canWait);
  }

  /**
   * Used only as the context for analytics logging, so set it before execute.
   */
  private Context context;
  /**
   * Stays 0 unless setRate is called before execute, and in that case 0 is sent as the rate.
   */
  private int rate;

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

  }

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public int getRate() {
    return rate;
  }

  @Override
  protected Boolean doInBackground(AsyncTaskListener... params) {
    if (params != null) {
      callback = params[0];
    }
    // A cancelled task skips the request and falls through to the error analytics event and a
    // false result.
    if (this.isCancelled()) {
    } else {
      ServerResponseModel responseModel = null;
      //prepare JSON to send in POST request
      JSONObject jsonObjectToSend = null;
      String jsonString = "";
      try {
        jsonObjectToSend = prepareJSONObject();
        jsonString = ServerManager.prepareJSONDataString(jsonObjectToSend);
      } catch (JSONException e) {
        // A failure to build the JSON returns false without logging an analytics event, unlike the
        // other failure paths.
        return false;
      }
      if (this.isCancelled()) {
      } else {
        responseModel = ServerManager.getInstance().postJSONToServer(
                Constant.CONFIGURATION_ABOUTS + "/" + Constant.APP_ID + "/vote", jsonString, true);
        if (responseModel != null) {
          // Both 200 and 201 count as success; any other status, or a null response, reaches the
          // error event below.
          if (responseModel.getStatusCode() == HttpURLConnection.HTTP_OK || responseModel.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
            GoogleAnalyticsManager.logEvent(context, "Query Rate Event", "OK");
            return true;
          }
        }
      }
    }
    GoogleAnalyticsManager.logEvent(context, "Query Rate Event", "Error");
    return false;
  }

  @Override
  protected void onProgressUpdate(String... values) {
    super.onProgressUpdate(values);
  }

  @Override
  protected void onPostExecute(Boolean aBoolean) {
    super.onPostExecute(aBoolean);
    // The listener receives exactly the Boolean that doInBackground returned.
    if (callback != null) {
      callback.onTaskFinished(aBoolean);
    }
  }

  /**
   * Prepare JSON object for sending the rate in POST
   */
  private JSONObject prepareJSONObject() throws JSONException {
    // For a rate of 4 this produces {"app_id": APP_ID, "rate": 4}.
    JSONObject object = new JSONObject();
    object.put("app_id", Constant.APP_ID);
    object.put("rate", rate);
    return object;
  }

  /**
   * Set rate of the application
   *
   * @param rate
   */
  public void setRate(int rate) {
    this.rate = rate;
  }
}
