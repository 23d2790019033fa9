/*
 * Background task that posts an uploaded photo's id and description as JSON to the photo booth
 * endpoint of componentId. It parses the returned photo and hands it to a listener in
 * onPostExecute. The setters must be called before execute, because doInBackground reads the
 * fields. The result is null after cancellation, when the JSON cannot be built, on any status
 * other than 200 or 201, or when the response cannot be parsed.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class SendUserPhotoDataAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, PhotoBoothPhotoModel> {
	public static final String TAG = SendUserPhotoDataAsyncTask.class.getName();

	/**
	 * Taken from the first execute argument; it stays null when none is passed, and then no one is
	 * notified.
	 */
	private AsyncTaskListener callback = null;

	private String componentId;
	private int uploadPhotoId;
	private String description;

	public SendUserPhotoDataAsyncTask() {
		super(TAG);
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public void setUploadPhotoId(int uploadPhotoId) {
		this.uploadPhotoId = uploadPhotoId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Publishes the uploaded photo with its description in the photo booth and stores the photo returned by the server.
	 */
	@Override
	protected PhotoBoothPhotoModel doInBackground(AsyncTaskListener... params) {

		// Only the first listener passed to execute is kept.
		if (params != null)
			callback = params[0];

		// Cancellation is checked before the request and again after the response, so a task
		// cancelled mid-request discards the response.
		if (!isCancelled()) {

			String json;

			try {
				json = ServerManager.prepareJSONDataString(prepareJSONObject());
			} catch (JSONException e) {
				return null;
			}

			// The endpoint is CONFIGURATION_PHOTO_BOOTH followed by "/" and componentId.
			ServerResponseModel response = ServerManager.getInstance().postJSONToServer(
					Constant.CONFIGURATION_PHOTO_BOOTH + "/" + componentId, json, true);
			// Both 200 and 201 count as success; any other status, or no response, falls through
			// to null.
			if (!isCancelled() && response != null
					&& (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {
				try {
					return JSONParser.parseUserPhoto(response.getBody());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(PhotoBoothPhotoModel result) {
		super.onPostExecute(result);
		// The listener is also called with null on every failure path, so it has to handle a null
		// result.
		if (callback != null)
			callback.onTaskFinished(result);
	}

	/**
	 * With org.json, putting a null description removes the key, so the body then carries only
	 * upload_photo_id.
	 */
	private JSONObject prepareJSONObject() throws JSONException {
		JSONObject photoObj = new JSONObject();
		photoObj.put("upload_photo_id", uploadPhotoId);
		photoObj.put("description", description);

		return photoObj;
	}
}
