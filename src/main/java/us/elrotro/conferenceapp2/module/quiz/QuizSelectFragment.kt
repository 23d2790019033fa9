/*
 * Lists the quizzes that belong to the current module and opens either the quiz itself or its
 * summary when one is tapped. The list is built once the activity exists: quizzes are loaded from
 * QuizDataBaseHelper, filtered by module id, sorted, and handed to QuizRecyclerAdapter, or an
 * empty view is shown instead. The fragment observes ConfigurationManager from onCreate until
 * onDestroy, and each configuration change either reports the module as deleted or rebuilds the
 * screen.
 */
package us.elrotro.conferenceapp2.module.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import java.util.Observable
import java.util.Observer
import us.elrotro.conferenceapp2.configuration.ConfigurationManager
import us.elrotro.conferenceapp2.managers.CustomFragmentManager
import us.elrotro.conferenceapp2.module.BaseNormalFragment
import us.elrotro.conferenceapp2.module.ModuleModel
import us.elrotro.conferenceapp2.module.quiz.adapters.QuizRecyclerAdapter
import us.elrotro.conferenceapp2.module.quiz.helper.QuizDataBaseHelper
import us.elrotro.conferenceapp2.module.quiz.model.QuizesItem
import us.elrotro.conferenceapp2.utils.UIUtils
import us.elrotro.conferenceappdemo.R

class QuizSelectFragment : BaseNormalFragment(), Observer {

    /**
     * Assigned only in the non-empty branch of setUpRecycler, so it stays uninitialized when the
     * module has no quizzes.
     */
    lateinit var quizAdapter: QuizRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Registration is paired with deleteObserver in onDestroy, so notifications reach only
        // this fragment instance while it lives.
        ConfigurationManager.getInstance().addObserver(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_quiz_select, container, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here rather than in onCreate because setUpRecycler dereferences view!!, which
        // exists only after onCreateView has returned.
        setUpRecycler()
    }

    override fun onDestroy() {
        super.onDestroy()
        ConfigurationManager.getInstance().deleteObserver(this)
    }

    override fun update(observable: Observable?, data: Any?) {
        // Notifications from any other Observable are ignored.
        if (observable is ConfigurationManager) {
            // If the module no longer exists after the configuration change, a dialog is shown
            // instead of rebuilding the list.
            if (ModuleModel.get(mModuleId) == null) {
                UIUtils.showContentDeletedDialog()
            } else {
                // A fresh instance with the same arguments replaces this one, so the quiz list is
                // reloaded from the updated data.
                CustomFragmentManager.getInstance().refreshFragment(this, QuizSelectFragment(), "javaClass", arguments)
            }
        }
    }

    private fun setUpRecycler() {
        // Orders by sort first, then by name with its first letter lowercased. For example, two
        // quizzes with equal sort named "beta" and "Alpha" compare as "beta" and "alpha", so Alpha
        // comes first.
        val quizes = getAllQuiz(mModuleId).sortedWith(compareBy({ it.sort }, { it.name.decapitalize() }))

        if (quizes.isNotEmpty()) {
            view!!.findViewById<RelativeLayout>(R.id.empty_view_container).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.quiz_recycler).visibility = View.VISIBLE
            // Each row tap is routed through onItemCLicked with the tapped QuizesItem.
            quizAdapter = QuizRecyclerAdapter(quizes, { onItemCLicked(it) })

            view!!.findViewById<RecyclerView>(R.id.quiz_recycler).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            view!!.findViewById<RecyclerView>(R.id.quiz_recycler).adapter = quizAdapter
        } else {
            view!!.findViewById<RelativeLayout>(R.id.empty_view_container).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.quiz_recycler).visibility = View.GONE
        }
    }

    private fun onItemCLicked(elementClicked: QuizesItem) {
        // A finished quiz opens its results; an unfinished one opens the quiz to be taken.
        if (elementClicked.isFinished) {
            displayDoneQuiz(elementClicked)
        } else {
            displayQuizFragment(elementClicked)
        }
    }

    private fun displayQuizFragment(elementClicked: QuizesItem) {
        val quizfragment = QuizFragment()
        val bundle = Bundle()
        bundle.putParcelable("QUIZ", elementClicked)
        quizfragment.arguments = bundle
        // This fragment is not put on the back stack.
        CustomFragmentManager.getInstance().replaceWithoutAddingToBackStack(quizfragment, QuizFragment::class.java.name, QuizFragment::class.java.name)
    }

    private fun displayDoneQuiz(elementClicked: QuizesItem) {
        val quizSummaryFragment = QuizSummaryFragment()
        val bundle = Bundle()
        bundle.putParcelable("QUIZ", elementClicked)
        quizSummaryFragment.arguments = bundle

        // The summary is added to the back stack, so back returns to this list.
        CustomFragmentManager.getInstance().replaceWithAnimationAndAddToBackStack(quizSummaryFragment, QuizSummaryFragment::class.java.name, QuizSummaryFragment::class.java.name)
    }

    /**
     * Compares componentId as a string against the module id. For example, componentId 12 matches
     * the module id "12".
     */
    fun getAllQuiz(mModuleId: String): List<QuizesItem> {
        val quizInModule = mutableListOf<QuizesItem>()
        val allQuiz = QuizDataBaseHelper.getAllQuiz()
        allQuiz.forEach {
            if (it.componentId.toString() == mModuleId)
                quizInModule.add(it)
        }
        return quizInModule
    }

}
