/*
 * Shows the result of one quiz, passed in as a parcelable under "QUIZ". It loads that quiz's
 * questions and answers from QuizDataBaseHelper and counts the correctly answered questions to
 * fill the score texts. If the network is available and the quiz is not yet finished, it also
 * sends the checked answers in the background behind a cancelable progress dialog. A successful
 * send marks the quiz finished in the database. The answer list is shown only when the quiz allows
 * showing results and at least one answer was checked; otherwise a done image is shown.
 */
package us.elrotro.conferenceapp2.module.quiz

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener
import us.elrotro.conferenceapp2.module.BaseNormalFragment
import us.elrotro.conferenceapp2.module.quiz.adapters.QuizSummaryRecyclerAdapter
import us.elrotro.conferenceapp2.module.quiz.helper.QuizDataBaseHelper
import us.elrotro.conferenceapp2.module.quiz.model.AnswersItem
import us.elrotro.conferenceapp2.module.quiz.model.QuestionItem
import us.elrotro.conferenceapp2.module.quiz.model.QuizesItem
import us.elrotro.conferenceapp2.network.NetworkUtils
import us.elrotro.conferenceapp2.utils.UIUtils
import us.elrotro.conferenceappdemo.R
import us.elrotro.conferenceapp2.managers.ActionBarHelper

class QuizSummaryFragment : BaseNormalFragment() {

    /**
     * Read from the arguments in onActivityCreated; every later step filters by its id.
     */
    lateinit var quiz: QuizesItem
    /**
     * Filled with this quiz's questions by getAllQuestionsAndAnswers before the score is counted.
     */
    val questions = mutableListOf<QuestionItem>()
    val answers = mutableListOf<AnswersItem>()
    /**
     * Counts questions whose isAnswerCorrectly flag is set; starts at zero for each new fragment.
     */
    private var score = 0
    private lateinit var adapter: QuizSummaryRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_quiz_summary, container, false)

        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the same "QUIZ" key that the quiz list puts the selected item under.
        quiz = arguments!!.getParcelable("QUIZ")!!
        // Must run before setUpRecycler, because it fills questions and answers, which the
        // recycler setup reads.
        calculateScore()
        setUpRecycler()

    }

    private fun calculateScore() {
        getAllQuestionsAndAnswers()
        questions.forEach {
            if (it.isAnswerCorrectly) score++
        }
        // For example, 3 correct out of 5 questions gives "3 <quiz_of text> 5", and the score text
        // shows "3".
        val outOfText = score.toString() + " " + context!!.getString(R.string.quiz_of) + " " + questions.size
        view!!.findViewById<TextView>(R.id.correct_out_of_text).text = outOfText
        view!!.findViewById<TextView>(R.id.score_text).text = score.toString()


    }

    private fun getAllQuestionsAndAnswers() {
        // The sequences filter the full tables lazily while the matching rows are copied into the
        // lists.
        val allQuestions = QuizDataBaseHelper.getAllQuestion().asSequence()

        val allAnswers = QuizDataBaseHelper.getAllAnswer().asSequence()

        allQuestions.filter { it.quizId == quiz.id }.forEach { questions.add(it) }

        allAnswers.filter { it.quizId == quiz.id }.forEach { answers.add(it) }
        // Called only after answers is filled, so the checked answers are available to send.
        sendResults()
    }

    private fun sendResults() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Skipped for a quiz already marked finished, so its score is sent only until a send
            // succeeds.
            if (!quiz.isFinished) {
                val sendTask = SendQuizScoreAsyncTask()
                sendTask.componentId = quiz.componentId.toString()
                sendTask.quizId = quiz.id.toString()
                // Only the answers the user checked are sent.
                sendTask.questionAnswers = answers.asSequence().filter { it.isChecked }.toList()

                sendTask.executeTask(object: AsyncTaskListener {
                    override fun onTaskFinished(result: Any?) {
                        UIUtils.closeProgressDialog()
                        // Only a result exactly equal to true marks the quiz finished and saves
                        // that state, which stops later sends.
                        if (result == true) {
                            quiz.isFinished = true
                            QuizDataBaseHelper.update(quiz, false)
                        }
                        // The outcome dialog is shown only while the fragment is visible; the
                        // database update above happens either way.
                        if (isFragmentVisible) {
                            val res = result as Boolean
                            if (res) {
                                UIUtils.showOkDialogWithText(activity!!.getString(R.string.quiz_send_score_successfull_msg))
                            } else {
                                UIUtils.showOkDialogWithText(activity!!.getString(R.string.quiz_cannot_send_score))
                            }
                        }
                    }
                    })
                // Cancelling the dialog cancels the send only while the task is still running. The
                // dialog is closed by onTaskFinished.
                UIUtils.showProgressCancelableDialog(activity!!, activity!!.getString(R.string.survey_sending_survey)) {
                    if (sendTask.status == AsyncTask.Status.RUNNING) {
                        sendTask.cancelTask()
                    }
                }

            }
        }
    }

    fun setUpRecycler() {
        // Answers are listed only when the quiz allows showing results and at least one answer was
        // checked.
        if (quiz.showResults && answers.any { it.isChecked }) {
            view!!.findViewById<RelativeLayout>(R.id.data_container).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.quiz_done_image).visibility = View.GONE
            // Tapping an item in the summary list does nothing.
            adapter = QuizSummaryRecyclerAdapter(questions, answers, {

            })

            view!!.findViewById<RecyclerView>(R.id.answers_recycler_view).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            view!!.findViewById<RecyclerView>(R.id.answers_recycler_view).adapter = adapter

        } else {
            view!!.findViewById<RelativeLayout>(R.id.data_container).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.quiz_done_image).visibility = View.VISIBLE
        }
    }

}
