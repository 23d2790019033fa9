/*
 * Fetches one page of shoutbox channel messages from the server and hands the parsed list to a
 * listener. A caller sets componentId, channelId, timestamp and loadMore before starting the task.
 * doInBackground builds the request URL from those fields, loads it with basic authentication and
 * parses a 200 response. onPostExecute then passes the result to the listener given as the first
 * execute argument. Cancellation, a missing response, a non-200 status and bad JSON all end in
 * null rather than an exception, so the listener receives null in each of those cases.
 */
package us.elrotro.conferenceapp2.module.networking.shoutbox;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.module.networking.MessageListWithUsersObject;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetShoutboxMessagesAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, MessageListWithUsersObject> {

	public static final String TAG = GetShoutboxMessagesAsyncTask.class.getSimpleName();
	/**
	 * Set from the first execute argument inside doInBackground and read in onPostExecute; when no
	 * listener is passed it stays null and the result is dropped.
	 */
	private AsyncTaskListener callback = null;

	private String componentId;
	private String channelId;
	/**
	 * Chooses the direction of the page: true asks for older messages, false for later ones,
	 * through the last segment of the URL.
	 */
	private boolean loadMore;
	/**
	 * Anchor point of the page, written into the URL as a plain decimal number.
	 */
	private long timestamp;

	public GetShoutboxMessagesAsyncTask() {
		super(TAG);
	}
	public GetShoutboxMessagesAsyncTask(boolean registrable) {
		super(TAG, registrable);
	}
	public GetShoutboxMessagesAsyncTask(boolean registrable, boolean waitUntilFinished) {
		super(TAG, registrable , waitUntilFinished);
	}

	public boolean isLoadMore() {
		return loadMore;
	}
	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	public String getComponentId() {
		return componentId;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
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

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected MessageListWithUsersObject doInBackground(AsyncTaskListener... params) {

		// check if callback was passed as an argument.
		if (params != null) callback = params[0];

		// if task was canceled, avoid exception and return here.
		if (isCancelled()) return null;

		ServerManager serverManager = ServerManager.getInstance();

		// "older" pages back from the timestamp, "later" fetches newer messages
		String networkingPart = (loadMore) ? "older" : "later";

		// Example: componentId "c1", channelId "ch2", timestamp 1500 and loadMore false give
		// CONFIGURATION_NETWORKING + "/c1/messages/channel/ch2/1500/later".
		String url = Constant.CONFIGURATION_NETWORKING + "/" + componentId + "/messages/channel/" + channelId + "/" +
				timestamp + "/" + networkingPart;

		ServerResponseModel serverResponseModel = serverManager.loadPageWithBasicAuthentication(url, null);

		// if task was canceled, return here.
		if (isCancelled() || serverResponseModel == null) return null;

		// Only status 200 is parsed; any other status, including other 2xx codes, falls through to
		// null.
		if (serverResponseModel.getStatusCode() == 200) {
			try {
				return JSONParser.parseShoutboxChannelMessages(serverResponseModel.getBody());
			} catch (JSONException e) {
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
	protected void onPostExecute(MessageListWithUsersObject object) {
		super.onPostExecute(object);

		// The listener gets the parsed list, or null from any of the failure paths in
		// doInBackground.
		if (callback != null) callback.onTaskFinished(object);
	}

}
