/*
 * Uploads a photo message to a shoutbox channel and returns the message the server sends back.
 * Callers set componentId, channelId, umidok and fileUrl first. doInBackground posts to the
 * channel's "/file" path through ServerManager.sendPhotoMessage and parses a 200 or 201 body into
 * a MessageWithUserObject. onPostExecute forwards that object, or null on any failure, to the
 * listener passed as the first execute argument.
 */
package us.elrotro.conferenceapp2.module.networking.shoutbox;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.module.networking.MessageWithUserObject;
import us.elrotro.conferenceapp2.network.ServerManager;

public class SendShoutboxPhotoMessageAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, MessageWithUserObject> {

	public static final String TAG = SendShoutboxPhotoMessageAsyncTask.class.getName();
	/**
	 * Taken from the first execute argument in doInBackground; if it stays null, onPostExecute has
	 * no one to notify.
	 */
	private AsyncTaskListener callback = null;

	private String componentId;
	private String channelId;
	private String umidok;
	/**
	 * Location of the photo handed to sendPhotoMessage; this task never opens or checks it itself.
	 */
	private String fileUrl;


	public SendShoutboxPhotoMessageAsyncTask() {
		super(TAG);
	}
	public SendShoutboxPhotoMessageAsyncTask(boolean registrable) {
		super(TAG, registrable);
	}
	public SendShoutboxPhotoMessageAsyncTask(boolean registrable, boolean waitUntilFinished) {
		super(TAG, registrable, waitUntilFinished);
	}

	public String getComponentId() {
		return componentId;
	}
	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getUmidok() {
		return umidok;
	}
	public void setUmidok(String umidok) {
		this.umidok = umidok;
	}

	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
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

		// Example: componentId "c1" and channelId "ch2" give CONFIGURATION_NETWORKING +
		// "/c1/messages/channel/ch2/file". componentId is also passed separately to the upload
		// call.
		String url = Constant.CONFIGURATION_NETWORKING + "/" + componentId + "/messages/channel/" + channelId  + "/file";

		ServerResponseModel serverResponseModel = serverManager.sendPhotoMessage(url, componentId, umidok, fileUrl);

		// if task was canceled, return here.
		if (isCancelled() || serverResponseModel == null) return null;

		// Both 200 and 201 count as success, unlike the message fetch task, which accepts only
		// 200.
		if (serverResponseModel.getStatusCode() == 200 || serverResponseModel.getStatusCode() == 201 ) {
			try {
				return JSONParser.parseShoutboxChannelMessage(serverResponseModel.getBody());
			} catch (JSONException e) {
				// The parse error is printed to the stack trace and the listener still receives
				// null.
				e.printStackTrace();
				return null;
			}
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(MessageWithUserObject object) {
		super.onPostExecute(object);

		// Delivers the parsed message, or null after cancellation, no response, another status or
		// a JSON error.
		if (callback != null) callback.onTaskFinished(object);
	}
}
