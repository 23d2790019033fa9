/*
 * Fetches the questions for one event within a component in the background, parses the JSON body
 * into a QuestionsModel with its questions sorted, and hands it to a listener. Call setComponentId
 * and setEventId before running the task, because the request path is built from them. The
 * listener arrives as the first execution argument and is stored so onPostExecute can deliver the
 * result. That result is null when the task was cancelled, no response came back, or parsing
 * failed.
 */
package us.elrotro.conferenceapp2.module.events;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;

import us.elrotro.conferenceapp2.Constant;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase;
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener;
import us.elrotro.conferenceapp2.model.ServerResponseModel;
import us.elrotro.conferenceapp2.network.ServerManager;

public class GetQuestionsAsyncTask extends AsyncTaskBase<AsyncTaskListener, String, QuestionsModel> {

    public final static String TAG = GetQuestionsAsyncTask.class.getName();
    private String eventId;
    private String componentId;
    /**
     * Set in doInBackground and read in onPostExecute; it stays null when no listener is passed,
     * and then the result is dropped.
     */
    private AsyncTaskListener callback = null;

    public GetQuestionsAsyncTask() {
        super(TAG);
    }

    public GetQuestionsAsyncTask(boolean registrable) {
        super(TAG, registrable);
    }

    public GetQuestionsAsyncTask(boolean registrable, boolean interruptable) {
        super(TAG, registrable, interruptable);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected QuestionsModel doInBackground(AsyncTaskListener... params) {
        if (params != null) {
            // Only the first listener is used; any further arguments are ignored.
            callback = params[0];
        }
        if (!isCancelled()) {
            // With componentId 7 and eventId 42 the path is CONFIGURATION_QUESTIONS/7/42; an id
            // that was never set is joined as the text null.
            ServerResponseModel response = ServerManager.getInstance().loadPage(Constant.CONFIGURATION_QUESTIONS + "/" + componentId + "/" + eventId, "");
            if (response != null) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                try {
                    QuestionsModel questionsModel = gson.fromJson(response.getBody(), QuestionsModel.class);
                    // Questions are sorted by their own natural order; any exception from parsing
                    // or sorting is printed, and the method falls through to return null.
                    Collections.sort(questionsModel.getQuestions());
                    return questionsModel;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(QuestionsModel result) {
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

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

}
