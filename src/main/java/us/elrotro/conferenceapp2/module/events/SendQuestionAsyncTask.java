/*
 * Posts one question to the server in the background and hands the server's returned copy to a
 * listener. The caller sets the question with setQuestionModel before running the task and passes
 * the listener as the first task argument. doInBackground wraps the question in a DataObject and
 * serializes it with lower-case underscore field names. onPostExecute then delivers the parsed
 * question, or null.
 */
package us.elrotro.conferenceapp2.module.events;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.HttpURLConnection;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class SendQuestionAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, QuestionModel> {
	
	public static final String TAG = SendQuestionAsyncTask.class.getName();
	private QuestionModel questionModel;
	private AsyncTaskListener callback = null;
	
	public SendQuestionAsyncTask(){
		super(TAG);
	}
	
	public SendQuestionAsyncTask(boolean isRegistrable) {
		super(TAG, isRegistrable);
	}

	public SendQuestionAsyncTask(boolean isRegistrable, boolean canWait) {
		super(TAG, isRegistrable, canWait);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected QuestionModel doInBackground(AsyncTaskListener... params) {
		Gson gson = new GsonBuilder()
		  .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
		
		if (params != null){
			// Only the first listener passed to execute is kept.
			callback = params[0];
		}
		if (!isCancelled()){
			ServerResponseModel response = ServerManager.getInstance().postJSONToServer(
					Constant.CONFIGURATION_QUESTIONS, gson.toJson(new DataObject(questionModel)), true);
			// Both 200 and 201 count as success; any other status, or no response at all, falls
			// through to return null.
			if (response != null && (response.getStatusCode() == HttpURLConnection.HTTP_OK || response.getStatusCode() == HttpURLConnection.HTTP_CREATED)) {
				try {
					QuestionModel nQuestion = gson.fromJson(response.getBody(), QuestionModel.class);
					return nQuestion;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
	}
	
	@Override
	protected void onPostExecute(QuestionModel result) {
		super.onPostExecute(result);
		// The listener receives null for any failed send or unparsable reply.
		if (callback != null){
			callback.onTaskFinished(result);
		}
	}
	public QuestionModel getQuestionModel() {
		return questionModel;
	}
	public void setQuestionModel(QuestionModel questionModel) {
		this.questionModel = questionModel;
	}
	
	
}
