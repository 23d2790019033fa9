/*
 * Downloads one photo booth component's user photos in the background and replaces the stored
 * copies while keeping which ones were liked. doInBackground sends the last saved ETag with the
 * request; on a 200 reply whose ETag is missing or different, it deletes the component's photos,
 * parses the body with the saved likes and stores the new ETag. componentId should be set before
 * execution, since it forms both the preference key and the URL.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetUsersPhotosAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {
	public static final String TAG = GetUsersPhotosAsyncTask.class.getName();

	private AsyncTaskListener callback = null;

	private String componentId;

	public GetUsersPhotosAsyncTask() {
		super(TAG);
	}

	public GetUsersPhotosAsyncTask(boolean isRegistrable) {
		super(TAG, isRegistrable);
	}

	public GetUsersPhotosAsyncTask(boolean isRegistrable, boolean canWait) {
		super(TAG, isRegistrable, canWait);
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

		// Only the first listener is kept; onPostExecute reports the result to it.
		if (params != null) callback = params[0];

		if (!isCancelled()) {

			String lastEtag = ServerManager.getInstance().getDownloadsSharedPreferences().getString(
					"PREF_LAST_CONTEST_PHOTOS_DOWNLOAD_" + componentId, "");

			ServerResponseModel response = ServerManager.getInstance().loadPageWithBasicAuthentication(
					Constant.CONFIGURATION_PHOTO_BOOTH + "/" + componentId, lastEtag);

			if (!isCancelled()) {

				// A null response or any other status returns false and leaves stored photos
				// untouched.
				if (response != null && response.getStatusCode() == 200) {

					try {
						String etag = response.getEtag();
						// A matching ETag means the stored photos are current, so nothing is
						// rewritten and the task still returns true.
						if (etag == null || !etag.equals(lastEtag)) {
							// Likes are read before deletion so parseUsersPhotos can reapply them
							// to the fresh rows.
							HashMap<String, PhotoBoothPhotoModel> likedPhotos = PhotoBoothPhotoModel
									.getAllLiked(componentId);

							// a body that is no JSON leaves the stored photos and their likes as they were
							new JSONArray(response.getBody());
							PhotoBoothPhotoModel.deleteWithModuleId(componentId);
							JSONParser.parseUsersPhotos(response.getBody(), likedPhotos);

							// The ETag is saved only after parsing succeeds.
							ServerManager.getInstance().getDownloadsSharedPreferences().edit()
									.putString("PREF_LAST_CONTEST_PHOTOS_DOWNLOAD_" + componentId, etag)
									.commit();
						}
					} catch (JSONException e) {
						return false;
					}
					return true;
				}
			}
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
		if (callback != null) callback.onTaskFinished(result);
	}

}
