/*
 * Downloads the app's global user list in the background and parses it, but skips parsing when the
 * server's ETag matches the one saved from the last download. doInBackground keeps the listener
 * passed as its first argument and reads the saved ETag from the downloads shared preferences. It
 * requests the users URL with basic authentication, passing that ETag. On a 200 reply with a new
 * or absent ETag, it parses the body and then saves the new ETag. The boolean result says whether
 * users were parsed, and onPostExecute hands it to the stored listener.
 */
package us.elrotro.conferenceapp2.module.networking;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetUsersAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

    //****************************************************
    // Static
    //****************************************************

    public static final String TAG = GetUsersAsyncTask.class.getSimpleName();

    //****************************************************
    // Members
    //****************************************************

    private        AsyncTaskListener callback = null;
    /**
     * Only ever set by its setter; the download itself does not read it.
     */
    private String             componentId;

    //****************************************************
    // Constructor
    //****************************************************

    public GetUsersAsyncTask() {
        super(TAG);
    }

    public GetUsersAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public GetUsersAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    //****************************************************
    // Getters & Setters
    //****************************************************

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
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
        if (params != null) {
            // Only the first listener is kept; it is the one told the result in onPostExecute.
            this.callback = params[0];
        }

        //load data
        if (!isCancelled()) {
            // Empty string until a download has been saved, and it is sent as the last ETag either
            // way.
            String usersLastEtag = ServerManager
                .getInstance()
                .getDownloadsSharedPreferences()
                .getString("PREF_LAST_USERS_DOWNLOAD_", "");

            ServerResponseModel usersResponse = ServerManager
                .getInstance()
                .loadPageWithBasicAuthentication(Constant.CONFIGURATION_USERS + "/global/" + Constant.APP_ID, usersLastEtag);

            if(usersResponse != null && !isCancelled()) {
                if (usersResponse.getStatusCode() == 200) {
                    try {
                        String usersEtag = usersResponse.getEtag();
                        // A null ETag counts as new data, so the body is parsed. Example: saved
                        // "a1" and reply "a1" returns false without parsing, while a reply of "b2"
                        // parses and stores "b2".
                        if (usersEtag == null || !usersEtag.equals(usersLastEtag)) {
                            JSONParser.parseUsers(usersResponse.getBody());

                            // Stored only after parsing succeeds, so a JSONException keeps the old
                            // ETag and the next run downloads again.
                            ServerManager
                                .getInstance()
                                .getDownloadsSharedPreferences()
                                .edit()
                                .putString("PREF_LAST_USERS_DOWNLOAD_", usersEtag)
                                .commit();
                        } else {
                            return false;
                        }
                    } catch (JSONException e) {
                        return false;
                    }
                } else {
                    // Any status code other than 200 gives false and leaves the saved ETag
                    // unchanged.
                    return false;
                }
            } else {
                // Reached when there is no response or the task was cancelled during the request.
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

        // Stays null when doInBackground got null params, so no one is notified.
        if (callback != null) {
            callback.onTaskFinished(result);
        }
    }
}
