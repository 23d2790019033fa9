/*
 * Sends a like or unlike for one uploaded photo to the server in the background and stores the
 * photo object that comes back. Callers set componentId, uploadPhotoId, like and likes before
 * execution. The first three build the PUT path, and likes is the only field in the JSON body. A
 * 200 or 201 response is parsed through JSONParser.parseUserPhoto, and the listener given as the
 * first argument receives the Boolean result in onPostExecute.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.module.networking.UserModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class LikeUserPhotoAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {
	public static final String TAG = LikeUserPhotoAsyncTask.class.getName();

	private AsyncTaskListener callback = null;

	/**
	 * Count sent as the "likes" value in the request body; the response does not update it here.
	 */
	private int likes;

	/**
	 * Picks the last path segment: true sends "like", false sends "unlike".
	 */
	private boolean like;

	private String componentId;
	private String uploadPhotoId;

	public LikeUserPhotoAsyncTask() {
		super(TAG);
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public LikeUserPhotoAsyncTask(boolean isRegistrable) {
		super(TAG, isRegistrable);
	}

	public LikeUserPhotoAsyncTask(boolean isRegistrable, boolean canWait) {
		super(TAG, isRegistrable, canWait);
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public String getUploadPhotoId() {
		return uploadPhotoId;
	}

	public void setUploadPhotoId(String uploadPhotoId) {
		this.uploadPhotoId = uploadPhotoId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public void setUser(UserModel userModel) {
	}

	/**
	 * Sends the like or unlike of the photo to the server and stores the photo returned by it.
	 */
	@Override
	protected Boolean doInBackground(AsyncTaskListener... params) {

		if (params != null)
			callback = params[0];

		if (!isCancelled()) {

			String json;

			try {

				// A serialisation failure ends the task with false before any request is made.
				json = ServerManager.prepareJSONDataString(prepareJSONObject());
			} catch (JSONException e) {
				return false;
			}

			if (!isCancelled()) {
				// With componentId "7", uploadPhotoId "42" and like true, the path is
				// CONFIGURATION_PHOTO_BOOTH + "/7/42/like".
				ServerResponseModel response = ServerManager.getInstance().putJSONToServer(
						Constant.CONFIGURATION_PHOTO_BOOTH + "/" + componentId + "/" + uploadPhotoId + "/"
								+ (like ? "like" : "unlike"), json, true);
				// Both 200 and 201 count as success; any other status, or no response, falls
				// through to false.
				if (response != null
						&& (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {

					try {

						JSONParser.parseUserPhoto(response.getBody());

					} catch (JSONException e) {
						e.printStackTrace();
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
		if (callback != null)
			callback.onTaskFinished(result);
	}

	/**
	 * Builds a one-field object; for likes = 3 it is {"likes":3}.
	 */
	private JSONObject prepareJSONObject() throws JSONException {
		JSONObject photoObj = new JSONObject();
		photoObj.put("likes", likes);

		return photoObj;
	}
}
