/*
 * Shows one question, its number and a list of its answers. Tapping an answer records on the
 * question whether that answer was correct and that an answer was picked, then writes the question
 * back through QuizDataBaseHelper, where QuizFragment later reads it. The arguments must hold the
 * question and its number under the keys in QuizQuestionFragmentKt. They are read first because
 * both answer lookups filter by question.id.
 */
package us.elrotro.conferenceapp2.module.quiz

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import us.elrotro.conferenceapp2.module.BaseNormalFragment
import us.elrotro.conferenceapp2.module.quiz.adapters.QuestionsRecyclerAdapter
import us.elrotro.conferenceapp2.module.quiz.helper.QuizDataBaseHelper
import us.elrotro.conferenceapp2.module.quiz.model.AnswersItem
import us.elrotro.conferenceapp2.module.quiz.model.QuestionItem
import us.elrotro.conferenceappdemo.R

class QuizQuestionFragment: BaseNormalFragment() {
    lateinit var question: QuestionItem
    /**
     * Shown as given. getInt returns 0 if the key is absent.
     */
    var questionNumber:Int = 0
    lateinit var questionsAdapter: QuestionsRecyclerAdapter
    /**
     * Filled by loadAnswers, which appends the answers whose questionId matches question.id.
     */
    val answers: MutableList<AnswersItem> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_question, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        question = arguments!!.getParcelable(QUESTION_BUNDLE_KEY)
        questionNumber = arguments!!.getInt(QUESTION_NUMBER_BUNDLE_KEY)
        loadAnswers()
        setUpView()
        setUpRecycler()
    }

    private fun setUpView() {
        // For number 3 this gives "3 " followed by the localized quiz_question text.
        val questiontext = "$questionNumber ${context!!.getString(R.string.quiz_question)}"
        view!!.findViewById<TextView>(R.id.question_number_text)
            .setText(questiontext)
        view!!.findViewById<TextView>(R.id.answer_text).text = question.question
    }

    private fun loadAnswers() {
        val answersHelper = QuizDataBaseHelper.getAllAnswer().iterator()
        while (answersHelper.hasNext()) {
            val answer = answersHelper.next()
            if(answer.questionId == question.id) answers.add(answer)
        }
    }

    private fun setUpRecycler() {
        // The adapter gets its own filtered list from getAllAnswers and a callback that receives
        // whether the tapped answer is correct.
        questionsAdapter = QuestionsRecyclerAdapter(getAllAnswers(),
            { onItemCLicked(it) })
            view!!.findViewById<RecyclerView>(R.id.questions_recycler)
                .layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL,
                false)
        view!!.findViewById<RecyclerView>(R.id.questions_recycler)
            .adapter = questionsAdapter
    }

    /**
     * Same filter as loadAnswers, but it builds and returns a new list.
     */
    private fun getAllAnswers(): List<AnswersItem> {
        val temp: MutableList<AnswersItem> = mutableListOf()
        val answersHelper = QuizDataBaseHelper.getAllAnswer().iterator()
        while (answersHelper.hasNext()) {
            val answer = answersHelper.next()
            if(answer.questionId == question.id) temp.add(answer)
        }
        return temp
    }

    /**
     * Each tap overwrites isAnswerCorrectly, so only the latest choice counts. answerSelected
     * stays true once set.
     */
    private fun onItemCLicked(isCorrect: Boolean) {
        question.isAnswerCorrectly = isCorrect
        question.answerSelected = true
        QuizDataBaseHelper.update(question, false)
    }
}
