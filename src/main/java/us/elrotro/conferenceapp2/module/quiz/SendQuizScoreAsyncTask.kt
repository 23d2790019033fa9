/*
 * Sends the answers chosen for one quiz to the server on a background thread and tells a listener
 * whether the server accepted them. The caller sets componentId, quizId and questionAnswers and
 * then passes the listener as the first execute parameter. doInBackground stores that listener,
 * builds a JSON array with one object per answer, wraps it with
 * ServerManager.prepareJSONDataString and posts it to a path built from componentId and quizId.
 * Only a 201 status with no cancellation gives true, and onPostExecute passes the result to the
 * stored listener.
 */
package us.elrotro.conferenceapp2.module.quiz

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import us.elrotro.conferenceapp2.Constant
import us.elrotro.conferenceapp2.asynctask.AsyncTaskBase
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener
import us.elrotro.conferenceapp2.module.quiz.model.AnswersItem
import us.elrotro.conferenceapp2.network.ServerManager

class SendQuizScoreAsyncTask : AsyncTaskBase<AsyncTaskListener, String, Boolean> {

    companion object {
        val TAG: String = SendQuizScoreAsyncTask::class.java.name
    }

    constructor() : super(TAG)

    constructor(isRegistrable: Boolean) : super(TAG, isRegistrable)

    constructor(isRegistrable: Boolean, canWait: Boolean) : super(TAG, isRegistrable, canWait)


    /**
     * Set from params[0] in doInBackground and read in onPostExecute, so execute must be given a
     * listener or the indexing throws.
     */
    private lateinit var callback: AsyncTaskListener
    var answer: String = ""
    var quizId: String = ""
    var componentId: String = ""
    var questionAnswers: List<AnswersItem> = emptyList()


    override fun onPreExecute() {
        super.onPreExecute()
    }


    override fun doInBackground(vararg params: AsyncTaskListener): Boolean {

        callback = params[0]

        // Cancellation is checked before the request and again after it, so a task cancelled at
        // either point reports false.
        if (!isCancelled) {

            val json = try {
                ServerManager.prepareJSONDataString(prepareJSONArray())
            } catch (e: JSONException) {
                return false
            }
            // For example, componentId "7" and quizId "3" give CONFIGURATION_SURVEYS +
            // "/7/responses/3".
            val response = ServerManager.getInstance().postJSONToServer(Constant.CONFIGURATION_SURVEYS + "/" + componentId + "/responses/" + quizId, json, false)

            if (!isCancelled && response != null && response.statusCode == 201) {
                return true
            }
        }
        return false
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        callback.onTaskFinished(result)
    }


    /**
     * Builds one object with the same four keys for each AnswersItem, in list order; an empty list
     * gives an empty array.
     */
    private fun prepareJSONArray(): JSONArray {
        val jArray = JSONArray()

        questionAnswers.forEach {
            val jObject = JSONObject()

            jObject.put("surveys_question_id", it.questionId)
            jObject.put("survey_id", it.quizId)
            jObject.put("surveys_answer_id", it.id)
            jObject.put("text_response", it.answer)

            jArray.put(jObject)
        }
        return jArray

    }
}
