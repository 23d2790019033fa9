/*
 * Uploads, in the background, a photo message to a consultant. doInBackground gives componentId,
 * consultantId, umidok and fileUrl to ServerManager's photo-send call on the component's
 * messages/photo path, then parses the reply into one ConsultantMessageModel. Callers set the
 * fields and execute with the listener as the first argument. onPostExecute hands that listener
 * the message or null.
 */
package us.elrotro.conferenceapp2.module.consultants;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class SendConsultantPhotoMessageAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, ConsultantMessageModel> {

	/**
	 * Holds the fully qualified class name, because it uses getName rather than getSimpleName.
	 */
	public static final String TAG = SendConsultantPhotoMessageAsyncTask.class.getName();

	private String componentId;
	private String consultantId;
	private String umidok;
	private String fileUrl;

	private AsyncTaskListener callback = null;

	public SendConsultantPhotoMessageAsyncTask() {
		super(TAG);
	}

	public SendConsultantPhotoMessageAsyncTask(boolean areMultipleTasksSupported) {
		super(TAG, areMultipleTasksSupported);
	}

	public SendConsultantPhotoMessageAsyncTask(boolean areMultipleTasksSupported, boolean isInForeground) {
		super(TAG, areMultipleTasksSupported, isInForeground);
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public String getConsultantId() {
		return consultantId;
	}

	public void setConsultantId(String consultantId) {
		this.consultantId = consultantId;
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
	protected ConsultantMessageModel doInBackground(AsyncTaskListener... aParams) {
		ConsultantMessageModel result = null;

		// At least one listener must be passed, and only the first one is kept.
		if (aParams != null) {
			this.callback = aParams[0];
		}

		// Checked before the upload, so a task cancelled by now sends nothing.
		if (isCancelled()) {
			return null;
		}

		// Example: componentId "c1" posts to CONFIGURATION_CONSULTANTS + "/c1/messages/photo".
		// componentId is also passed again as its own argument.
		ServerResponseModel responseModel = ServerManager.getInstance().sendConsultantPhotoMessage(Constant.CONFIGURATION_CONSULTANTS + "/" + componentId + "/messages/photo", componentId, consultantId, umidok, fileUrl);
		// Both 200 and 201 count as success. A cancellation noticed here still returns null, even
		// though the request has already been sent.
		if(!isCancelled() && responseModel != null && (responseModel.getStatusCode() == 200 || responseModel.getStatusCode() == 201)) {
			try {
				result = JSONParser.parseConsultantMessage(responseModel.getBody());
			}
			catch(JSONException e) {
				// On a parse error the stack trace is printed and null is returned.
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
}
