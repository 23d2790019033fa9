/*
 * Posts a text message to a shoutbox channel and returns the stored message as the server sends it
 * back. Callers set componentId, channelId, umidok and text first. doInBackground builds a JSON
 * body from those fields plus the app id and the current user's id, and turns it into the request
 * string with ServerManager.prepareJSONDataString. It then posts that string to the channel URL
 * and parses a 200 or 201 reply. onPostExecute hands the result, or null on cancellation, JSON
 * error, missing response or other status, to the listener given as the first execute argument.
 */
package us.elrotro.conferenceapp2.module.networking.shoutbox;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.module.networking.MessageWithUserObject;
import us.elrotro.conferenceapp2.network.ServerManager;

public class SendShoutboxTextMessageAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, MessageWithUserObject> {

	public static final String TAG = SendShoutboxTextMessageAsyncTask.class.getName();
	/**
	 * Filled from the first execute argument in doInBackground and used only in onPostExecute;
	 * null means the result is not delivered.
	 */
	private AsyncTaskListener callback = null;

	private String componentId;
	private String channelId;
	private String umidok;
	/**
	 * Message content, placed unchanged into the "text" field of the request JSON.
	 */
	private String text;

	public SendShoutboxTextMessageAsyncTask() {
		super(TAG);
	}
	public SendShoutboxTextMessageAsyncTask(boolean registrable) {
		super(TAG, registrable);
	}
	public SendShoutboxTextMessageAsyncTask(boolean registrable, boolean waitUntilFinished) {
		super(TAG, registrable, waitUntilFinished);
	}

	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	public String getUmidok() {
		return umidok;
	}
	public void setUmidok(String umidok) {
		this.umidok = umidok;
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
	protected MessageWithUserObject doInBackground(AsyncTaskListener... params) {

		// check if callback was passed as an argument.
		if (params != null) callback = params[0];

		// if task was canceled, avoid exception and return here.
		if (isCancelled()) return null;

		ServerManager serverManager = ServerManager.getInstance();

		// Adding data to a JSONObject
		JSONObject messageObj;
		String postMessageBody;
		// A failure while building or serializing the body ends the task with null before any
		// request is made.
		try {
			messageObj = prepareJSONObject();
			postMessageBody = ServerManager.prepareJSONDataString(messageObj);
		} catch (JSONException e) {
			return null;
		}

		// if task was canceled, avoid exception and return here.
		if (isCancelled()) return null;

		// Example: componentId "c1" and channelId "ch2" give CONFIGURATION_NETWORKING +
		// "/c1/messages/channel/ch2", which is the same base as the fetch and photo paths with no
		// trailing segment.
		String url = Constant.CONFIGURATION_NETWORKING + "/" + componentId + "/messages/channel/" + channelId;

		ServerResponseModel serverResponseModel = serverManager.postJSONToServer(url, postMessageBody, true);

		// if task was canceled, return here.
		if (isCancelled() || serverResponseModel == null) return null;

		// Both 200 and 201 are accepted as success; any other status returns null without reading
		// the body.
		if (serverResponseModel.getStatusCode() == 200 || serverResponseModel.getStatusCode() == 201 ) {
			try {
				return JSONParser.parseShoutboxChannelMessage(serverResponseModel.getBody());
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		return null;
	}

	/**
	 * Method that prepares the JSONObject that is going to be sent as the body of the request.
	 * @return the JSONObject constructed
	 * @throws JSONException
	 */
	private JSONObject prepareJSONObject() throws JSONException {
		JSONObject messageObj = new JSONObject();
		messageObj.put("app_id", Constant.APP_ID);
		messageObj.put("component_id", componentId);
		// from_id is read from MainUserModel when the task runs, so the message carries whichever
		// user id that singleton holds at that moment.
		messageObj.put("from_id", MainUserModel.getInstance().getId());
		// umidok and text are put as they stand; a null value here leaves that key out of the JSON
		// object.
		messageObj.put("umidok", umidok);
		messageObj.put("text", text);

		return messageObj;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(MessageWithUserObject object) {
		super.onPostExecute(object);

		// The listener receives the parsed message, or null from any failure path in
		// doInBackground.
		if (callback != null) callback.onTaskFinished(object);
	}
}
