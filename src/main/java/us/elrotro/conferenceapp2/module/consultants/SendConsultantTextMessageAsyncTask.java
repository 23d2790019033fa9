/*
 * Sends, in the background, a text message from the current user to a consultant. doInBackground
 * builds a JSON object from the set fields, serialises it with
 * ServerManager.prepareJSONDataString, posts it to the component's messages path and parses the
 * reply into one ConsultantMessageModel. Callers set componentId, consultantId, text and umidok,
 * then execute with the listener as the first argument. onPostExecute passes that listener the
 * returned message or null.
 */
package us.elrotro.conferenceapp2.module.consultants;

import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.MainUserModel;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class SendConsultantTextMessageAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, ConsultantMessageModel> {

	public static final String TAG = SendConsultantTextMessageAsyncTask.class.getName();

	private String componentId;
	private String consultantId;
	private String text;
	private String umidok;

	private AsyncTaskListener callback = null;

	public SendConsultantTextMessageAsyncTask() {
		super(TAG);
	}

	public SendConsultantTextMessageAsyncTask(boolean areMultipleTasksSupported) {
		super(TAG, areMultipleTasksSupported);
	}

	public SendConsultantTextMessageAsyncTask(boolean areMultipleTasksSupported, boolean isInForeground) {
		super(TAG, areMultipleTasksSupported, isInForeground);
	}

	public String getConsultantId() {
		return consultantId;
	}

	public void setConsultantId(String consultantId) {
		this.consultantId = consultantId;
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
	protected ConsultantMessageModel doInBackground(AsyncTaskListener... aParams) {
		ConsultantMessageModel result = null;

		// At least one listener must be passed, and only the first is kept.
		if (aParams != null) {
			this.callback = aParams[0];
		}

		// Cancellation is checked here and again before posting, so a task cancelled before the
		// post makes no request.
		if(this.isCancelled()) {
			return null;
		}

		String jsonString;
		try {
			jsonString = ServerManager.prepareJSONDataString(prepareJSONObject());
		}
		catch(JSONException e) {
			// If building the JSON fails, null is returned without contacting the server.
			return null;
		}

		if(this.isCancelled()) {
			return null;
		}

		// Example: componentId "c1" posts to CONFIGURATION_CONSULTANTS + "/c1/messages".
		ServerResponseModel responseModel = ServerManager.getInstance().postJSONToServer(Constant.CONFIGURATION_CONSULTANTS + "/" + componentId + "/messages", jsonString, true);
		// 200 and 201 are both accepted. A cancellation noticed after the post returns null even
		// though the message has already been sent.
		if(!isCancelled() && responseModel != null && (responseModel.getStatusCode() == 200 || responseModel.getStatusCode() == 201)) {
			try {
				result = JSONParser.parseConsultantMessage(responseModel.getBody());
			}
			catch(JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	protected void onProgressUpdate(String... aParams) {
		super.onProgressUpdate(aParams);
	}

	@Override
	protected void onPostExecute(ConsultantMessageModel aResult) {
		super.onPostExecute(aResult);

		if (this.callback != null) {
			this.callback.onTaskFinished(aResult);
		}
	}

	/**
	 * Fills a flat object with the app id, component, current user id, umidok, text and
	 * consultant, and marks sender as the fixed value "user". With org.json, putting a null value
	 * drops that key, so any field left unset is omitted from the body.
	 */
	private JSONObject prepareJSONObject() throws JSONException {
		JSONObject result;
		JSONObject message;

		message = new JSONObject();
		message.put("app_id", Constant.APP_ID);
		message.put("component_id", componentId);
		message.put("user_id", MainUserModel.getInstance().getId());
		message.put("umidok", umidok);
		message.put("text", text);
		message.put("sender", "user");
		message.put("consultant_id", consultantId);

		result = message;

		return result;
	}
}
