/*
 * Shows one quiz as a paged set of questions with a dot indicator and one button that moves to the
 * next page or, on the last page, opens the summary screen. It opens the summary only once every
 * question has an answer. The quiz comes from the arguments under QUIZ_BUNDLE_KEY. Its questions
 * are read from QuizDataBaseHelper and filtered by quiz id, once when the pager is built and again
 * on the final click, so that answers saved by the question pages are seen. The first activity
 * creation also starts a configuration download whose callback reloads the menu rows. A
 * page-change listener keeps the button label in step with the current page.
 */
package us.elrotro.conferenceapp2.module.quiz

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

import us.elrotro.conferenceapp2.asynctask.AsyncTaskListener
import us.elrotro.conferenceapp2.configuration.ConfigurationManager
import us.elrotro.conferenceapp2.managers.CustomFragmentManager
import us.elrotro.conferenceapp2.module.BaseNormalFragment
import us.elrotro.conferenceapp2.module.menu.MenuManager
import us.elrotro.conferenceapp2.module.menu.MenuObserver
import us.elrotro.conferenceapp2.module.quiz.adapters.QuizViewPagerAdapter
import us.elrotro.conferenceapp2.module.quiz.helper.QuizDataBaseHelper
import us.elrotro.conferenceapp2.module.quiz.model.QuestionItem
import us.elrotro.conferenceapp2.module.quiz.model.QuizesItem
import us.elrotro.conferenceappdemo.R
import us.elrotro.conferenceapp2.managers.ActionBarHelper

class QuizFragment: BaseNormalFragment() {
    /**
     * Read from the arguments in onActivityCreated; getAllQuestions filters by quiz.id, so the
     * quiz must be set before setUpViewPager runs.
     */
    lateinit var quiz: QuizesItem
    lateinit var viewPagerAdapter: QuizViewPagerAdapter
    val questions: MutableList<QuestionItem> = mutableListOf()
    /**
     * Keeps the download to one run per fragment instance, because onActivityCreated runs again
     * when the view is rebuilt, for example on returning from the back stack.
     */
    private var isFirstTimeOpen: Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        actionBarHelper.setLeftFlag(ActionBarHelper.LEFT_MODE_APP_ICON)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quiz, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if(isFirstTimeOpen) {
            donwloadQuiz()
        }

        // Throws if the fragment was created without arguments.
        quiz = arguments!!.getParcelable(QUIZ_BUNDLE_KEY)
        setUpViewPager()
    }

    private fun donwloadQuiz() {
        isFirstTimeOpen = false
        // The result is cast to Boolean, so a null or non-Boolean result throws. The menu rows are
        // reloaded either way, but MenuObserver is notified only when the result is true.
        ConfigurationManager.getInstance().downloadConfiguration(
            object :AsyncTaskListener {
                override fun onTaskFinished(result: Any?) {
                    val res = result as Boolean
                    MenuManager.getInstance().reloadMenuRows()
                    if(res) MenuObserver.update()
                }
            }, context
        )
    }

    private fun setUpViewPager() {
        view!!.findViewById<Button>(R.id.next_button)
            .setOnClickListener { onNextClicked(it) }

        // Fills questions before the adapter is built, so the pager starts with this quiz's
        // questions.
        getAllQuestions()

        viewPagerAdapter = QuizViewPagerAdapter(childFragmentManager,questions)
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = viewPagerAdapter
        view!!.findViewById<ViewPager>(R.id.view_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // With 3 questions, position 2 shows the send label and positions 0 and 1 show the
                // next label.
                override fun onPageSelected(position: Int) {
                    if(position == questions.size-1) {
                        view!!.findViewById<Button>(R.id.next_button)
                            .setText(R.string.quiz_question_send_button)
                    }else {
                        view!!.findViewById<Button>(R.id.next_button)
                            .setText(R.string.quiz_question_next_button)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

        // onPageSelected does not fire for the first page shown, so a one-question quiz, where
        // page 0 is already the last, needs the send label set here.
        if(questions.size == 1) {
            view!!.findViewById<Button>(R.id.next_button)
                .setText(R.string.quiz_question_send_button)
        }
        view!!.findViewById<DotsIndicator>(R.id.dots_indicator)
            .setViewPager(view!!.findViewById(R.id.view_pager))
    }

    /**
     * On the last page the questions are reloaded to pick up the answerSelected flags that the
     * question pages stored. It then shows a toast or opens QuizSummaryFragment with the same quiz
     * in a new bundle. On any other page it smooth-scrolls one page forward.
     */
    private fun onNextClicked(view:View) {
        if(this.view!!.findViewById<ViewPager>(R.id.view_pager).currentItem == questions.size-1) {
            getAllQuestions()
            if(hasUnAnwserdQuestions()) {
                Toast.makeText(context,R.string.quiz_fill_in_answers_msg,Toast.LENGTH_SHORT).show()
            }else {
                val quizSummaryFragment = QuizSummaryFragment()
                val bundle = Bundle()
                bundle.putParcelable(QUIZ_BUNDLE_KEY, quiz)
                quizSummaryFragment.arguments = bundle
                CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(
                    quizSummaryFragment,QuizSummaryFragment::class.java.name,
                    QuizSummaryFragment::class.java.name)
            }
        }else {
            this.view!!.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(
                this.view!!.findViewById<ViewPager>(R.id.view_pager).currentItem+1,
                true)
        }
    }

    /**
     * Returns true at the first question whose answerSelected is false. An empty list returns
     * false.
     */
    private fun hasUnAnwserdQuestions(): Boolean {
        for (question in questions) {
            if(question.answerSelected == false) return true
        }
        return false
    }

    /**
     * Clears the list, then scans every stored question and keeps, in store order, those whose
     * quizId equals quiz.id.
     */
    private fun getAllQuestions() {
        this.questions.clear()
        val questionsHelper = QuizDataBaseHelper.getAllQuestion().iterator()
        while(questionsHelper.hasNext()) {
            val question = questionsHelper.next()
            if(question.quizId == quiz.id) {
                questions.add(question)
            }
        }
    }
}
