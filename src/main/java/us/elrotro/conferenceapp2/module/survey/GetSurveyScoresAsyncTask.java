/*
 * Fetches the scores of one survey from the server and hands the response body to
 * JSONParser.parseSurveyScores. Callers set componentId and surveyId before execution, because
 * both go into the request path. doInBackground takes an optional listener, sends the request and
 * reports success as a Boolean, which onPostExecute forwards to that listener.
 */
package us.elrotro.conferenceapp2.module.survey;

import org.json.JSONException;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetSurveyScoresAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {
		
	public static final String TAG = GetSurveyScoresAsyncTask.class.getName();
	
	private String componentId;
	private String surveyId;
	private AsyncTaskListener callback = null;
	
	public GetSurveyScoresAsyncTask() {
		super(TAG);
	}
	
	public GetSurveyScoresAsyncTask(boolean isRegistrable) {
		super(TAG,isRegistrable);
	}
	
	public GetSurveyScoresAsyncTask(boolean isRegistrable, boolean canWait) {
		super(TAG,isRegistrable, canWait);
	}
	
	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(AsyncTaskListener... params) {

		if (params != null && params.length > 0) {
			// Only the first listener passed to execute is kept; any others are ignored.
			callback = params[0]; //gets the callback if there is one present
		}

		if(!this.isCancelled()){
			ServerManager serverIO = ServerManager.getInstance();
			// With componentId "c1" and surveyId "s9" the path is CONFIGURATION_SURVEYS +
			// "/c1/scores/s9"; an id left unset shows up as "null" in the path.
			ServerResponseModel response = serverIO.loadPage(Constant.CONFIGURATION_SURVEYS+"/"+componentId+"/scores/"+surveyId);
			// Cancellation is checked again once the request returns, and only a non-null response
			// with status 200 is parsed; every other outcome ends in false.
			if(!this.isCancelled() && response != null && response.getStatusCode() == 200){	
				try {
					JSONParser.parseSurveyScores(response.getBody());
					return true;
				} catch (JSONException e) {
					// A malformed body gives false instead of throwing out of the task.
					return false;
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
		// When execute was given no listener, the result is not reported anywhere.
		if(callback != null)
			callback.onTaskFinished(result);
	}
}
