/*
 * Posts the answers to one survey to the server as a JSON array and, on a 201 reply, parses the
 * returned body with JSONParser.parseSurveyScores. Callers set componentId, surveyId and
 * questionAnswers before execution. doInBackground flattens questionAnswers through
 * prepareJSONArray, wraps the array with ServerManager.prepareJSONDataString and posts it. Its
 * Boolean result reaches the optional listener in onPostExecute.
 */
package us.elrotro.conferenceapp2.module.survey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class SendSurveyScoreAsyncTask  extends AsyncTaskBase<AsyncTaskListener, String, Boolean> {

	public static final String TAG = SendSurveyScoreAsyncTask.class.getName();
	
	/**
	 * Holds one inner list per question, each with the SurveyScoreObject entries given for that
	 * question; it must be set before execution, since prepareJSONArray calls size() on it.
	 */
	private List<ArrayList<SurveyScoreObject>> questionAnswers;
	private String componentId;
	private String surveyId;
	private String answer;
	private AsyncTaskListener callback = null;

	public SendSurveyScoreAsyncTask(){
		super(TAG);
	}
	
	public SendSurveyScoreAsyncTask(boolean isRegistrable){
		super(TAG,isRegistrable);
	}
	
	public SendSurveyScoreAsyncTask(boolean isRegistrable, boolean canWait){
		super(TAG,isRegistrable, canWait);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(AsyncTaskListener... params) {

		if (params != null && params.length > 0) {
			callback = params[0]; //gets the callback if there is one present
		}

		if(!this.isCancelled()){
			ServerManager serverIO = ServerManager.getInstance();
			String jsonToSend;
			try {
				// A JSONException while building the payload ends the task with false before any
				// request is sent.
				jsonToSend = ServerManager.prepareJSONDataString(prepareJSONArray());


                // The answers go to CONFIGURATION_SURVEYS + "/" + componentId + "/responses/" +
                // surveyId, so with "c1" and "s9" the path ends in "/c1/responses/s9".
                ServerResponseModel response = serverIO.postJSONToServer(Constant.CONFIGURATION_SURVEYS+"/"+componentId+"/responses/"+surveyId, jsonToSend, false);
                // Only status 201 counts as success here, whereas the score fetch expects 200; the
                // reply body is parsed as survey scores.
                if(!this.isCancelled() && response != null && response.getStatusCode() == 201){
                    try {
                        JSONParser.parseSurveyScores(response.getBody());
                        return true;
                    } catch (JSONException e) {
                        return false;
                    }
                }
			} catch (JSONException e1) {
				return false;
			}


		}
		return false;
	}

	public List<ArrayList<SurveyScoreObject>> getQuestionAnswers() {
		return questionAnswers;
	}

	public void setQuestionAnswers(List<ArrayList<SurveyScoreObject>> questionAnswers) {
		this.questionAnswers = questionAnswers;
	}


	@Override
	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
	}
	
	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(callback != null)
			callback.onTaskFinished(result);
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}


	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
	
	/**
	 * Flattens the nested lists in question order into a single array with one object per
	 * SurveyScoreObject. For example, two questions with one and two answers give a three-element
	 * array, and an empty outer list gives an empty array. Each object carries the keys
	 * surveys_question_id, survey_id, surveys_answer_id and text_response, and org.json drops a
	 * key whose value is null.
	 */
	private JSONArray prepareJSONArray() throws JSONException{
		JSONArray jArray = new JSONArray();
		
		for(int i = 0;i<questionAnswers.size();i++){
			List<SurveyScoreObject> scoreList = questionAnswers.get(i);
			for(SurveyScoreObject obj : scoreList){			
				JSONObject jObject = new JSONObject();
				jObject.put("surveys_question_id", obj.getSurveysQuestionId());
				jObject.put("survey_id", obj.getSurveyId());
				jObject.put("surveys_answer_id", obj.getSurveysAnswerId());
				jObject.put("text_response", obj.getTextResponse());
				jArray.put(jObject);
			}
		}
	
		return jArray;
	}
}
