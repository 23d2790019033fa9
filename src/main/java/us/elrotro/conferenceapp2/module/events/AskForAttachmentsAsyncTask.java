package us.elrotro.conferenceapp2.module.events;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

/**
 * Ask for attachments asynchronous task. This task posts the request for the attachments
 * of an event to the server.
 *
 */
public class AskForAttachmentsAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

	public static final String TAG = AskForAttachmentsAsyncTask.class.getName();

	private AsyncTaskListener callback = null;

	private String componentId;
	private String eventId;

	public AskForAttachmentsAsyncTask() {
		super(TAG);
	}

	public AskForAttachmentsAsyncTask(boolean isRegistrable) {
		super(TAG, isRegistrable);
	}

	public AskForAttachmentsAsyncTask(boolean isRegistrable, boolean canWait) {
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

		if (params != null) {
			callback = params[0];
		}

		// Prepare the string to be sent to the server
		String json;
		try {
			json = ServerManager.prepareJSONDataString(prepareJSONObject());
		} catch (JSONException ex) {
			return false;
		}

		// A task cancelled before the request sends nothing and reports false.
		if (!isCancelled()) {
			ServerManager serverManager = ServerManager.getInstance();

			// The path is built from componentId and eventId, so both must be set before
			// execution.
			ServerResponseModel response = serverManager.postJSONToServer(Constant.CONFIGURATION_SCHEDULE + "/" + componentId + "/events/" + eventId + "/attachments", json, true);
			if (response != null && (response.getStatusCode() == 200 || response.getStatusCode() == 201)) {
				// The local attachments record is written only after the server accepts the post.
				// A failed or cancelled post leaves no local row.
				EventAttachmentsModel.create(MainUserModel.getInstance().getId(), eventId);
				return true;
			}
		}

		return false;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
	}

	/**
	 * Prepares the JSON object that will later be uploaded to server.
	 *
	 * @return Returns the JSON as a JSONObject
	 * @throws JSONException If the JSON object could not be correctly built
	 */
	private JSONObject prepareJSONObject() throws JSONException {

		JSONObject ask = new JSONObject();

		ask.put("app_id", Constant.APP_ID);
		ask.put("component_id", componentId);
		ask.put("event_id", eventId);
		// Unlike favourites, user_id is always sent, whatever the login state.
		ask.put("user_id", MainUserModel.getInstance().getId());

		return ask;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (callback != null) {
			callback.onTaskFinished(result);
		}
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
}
