/*
 * Fetches one page of a consultant's messages in the background and hands the parsed list to a
 * listener. Callers set componentId, consultantId, timestamp and loadMore before execution,
 * because doInBackground reads them to build the request path together with the current user's id.
 * An ETag stored per component lets the task skip parsing when the server reports unchanged
 * content. The listener passed to execute gets the result in onPostExecute, or null if nothing new
 * was parsed.
 */
package us.elrotro.conferenceapp2.module.consultants;

import java.util.List;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetConsultantsMessagesAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, List<ConsultantMessageModel>> {

	public static final String TAG = GetConsultantsMessagesAsyncTask.class.getSimpleName();

	/**
	 * Selects the path suffix: true requests "older" messages, false requests "later" ones.
	 */
	private boolean loadMore;
	/**
	 * Anchor for paging, placed as is into the request path.
	 */
	private long timestamp;
	private String componentId;
	private String consultantId;

	private AsyncTaskListener callback = null;

	public GetConsultantsMessagesAsyncTask() {
		super(TAG);
	}

	public GetConsultantsMessagesAsyncTask(boolean areMultipleTasksSupported) {
		super(TAG, areMultipleTasksSupported);
	}

	public GetConsultantsMessagesAsyncTask(boolean areMultipleTasksSupported, boolean isInForeground) {
		super(TAG, areMultipleTasksSupported, isInForeground);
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

	public String getConsultantId() {
		return consultantId;
	}

	public void setConsultantId(String consultantId) {
		this.consultantId = consultantId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<ConsultantMessageModel> doInBackground(AsyncTaskListener... aParams) {
		List<ConsultantMessageModel> result = null;

		if (aParams != null) {
			// Only the first listener is kept.
			this.callback = aParams[0];
		}

		if (isCancelled()) {
			return null;
		}

		// Keyed by componentId alone, so requests for different consultants in one component share
		// this ETag; the default is an empty string.
		String lastEtag = ServerManager.getInstance().getDownloadsSharedPreferences().getString("PREF_LAST_CONSULTANTS_MSG_DOWNLOAD_" + componentId, "");

		// For example, componentId "c1", consultantId "k2", user id "u3", timestamp 1000 and
		// loadMore true give CONFIGURATION_CONSULTANTS + "/c1/messages/k2/u3/1000/older".
		ServerResponseModel responseModel = ServerManager.getInstance().loadPageWithBasicAuthentication(Constant.CONFIGURATION_CONSULTANTS + "/" + componentId + "/messages/" + consultantId + "/" + MainUserModel.getInstance().getId() + "/" + this.timestamp + "/" + (loadMore ? "older" : "later"), lastEtag);

		if(!isCancelled() && responseModel != null && responseModel.getStatusCode() == 200) {
			try {
				String etag = responseModel.getEtag();

				// A matching ETag leaves result null, so the listener gets null rather than an
				// empty list.
				if(etag == null || !etag.equals(lastEtag)) {
					result = JSONParser.parseConsultantsMessages(responseModel.getBody());

					// Reached only after parsing succeeds, because a JSONException skips this line
					// and leaves the old ETag in place.
					ServerManager.getInstance().getDownloadsSharedPreferences().edit().putString("PREF_LAST_CONSULTANTS_MSG_DOWNLOAD_" + componentId, etag).commit();
				}
			}
			catch(JSONException e) {}
		}

		return result;
	}

	@Override
	protected void onProgressUpdate(String... aParams) {
		super.onProgressUpdate(aParams);
	}

	@Override
	protected void onPostExecute(List<ConsultantMessageModel> aResult) {
		super.onPostExecute(aResult);

		// Receives null when the task was cancelled, the status was not 200, the ETag matched or
		// parsing failed.
		if (this.callback != null) {
			this.callback.onTaskFinished(aResult);
		}
	}
}
