/*
 * Downloads one media component's video list for a category in the background, using a stored ETag
 * so unchanged data is neither deleted nor reparsed. Set the component and category ids, then
 * execute with a listener; onPostExecute reports the boolean result to it.
 */
package us.elrotro.conferenceapp2.module.media;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetVideosAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {
    public static final String TAG = GetPhotosAsyncTask.class.getName();
    private AsyncTaskListener callback = null;

    /**
     * Set this and componentId before execute, because together they form the preferences key and
     * the request path.
     */
    private String categoryId;

    private String componentId;

    public GetVideosAsyncTask() {
        super(TAG);
    }

    public GetVideosAsyncTask(boolean isRegistrable) {
        super(TAG, isRegistrable);
    }

    public GetVideosAsyncTask(boolean isRegistrable, boolean canWait) {
        super(TAG, isRegistrable, canWait);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(AsyncTaskListener... params) {
        if (params != null) {
            callback = params[0];
        }
        if (isCancelled()) {
            return false;
        }
        // The stored ETag defaults to the empty string on the first run. Component 5 with category
        // 12 gives a key ending _5_12 and a path ending /5/videos/12.
        String eTag = ServerManager.getInstance().getDownloadsSharedPreferences().getString("PREF_LAST_MEDIA_VIDEOS_DOWNLOAD_" + componentId + "_" + categoryId, "");
        ServerResponseModel serverResponse = ServerManager.getInstance().loadPageWithBasicAuthentication(
                Constant.CONFIGURATION_MEDIA + "/" + componentId + "/videos/"
                        + categoryId, eTag);
        // A cancel during the request, a null response or any status other than 200 ends with
        // false, and no stored data changes.
        if (isCancelled() || null == serverResponse || serverResponse.getStatusCode() != 200) {
            return false;
        } else {
            try {
                String response = serverResponse.getEtag();
                // The category's rows are deleted before the new body is parsed, and the ETag is
                // written last. If parsing throws, the ETag is not saved, and the next run fetches
                // the videos again.
                if (response == null || !response.equals(eTag)) {
                    VideoModel.deleteWithCategoryId(categoryId);
                    JSONParser.parseMediaVideos(serverResponse.getBody());
                    ServerManager.getInstance().getDownloadsSharedPreferences().edit().putString("PREF_LAST_MEDIA_VIDEOS_DOWNLOAD_" + componentId + "_" + categoryId, response).commit();
                }
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onTaskFinished(result);
        }
    }
}
