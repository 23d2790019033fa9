/*
 * Turns a list of quiz questions into pager pages. Each page is a new QuizQuestionFragment whose
 * arguments carry the question under "question" and its number under "question_number".
 */
package us.elrotro.conferenceapp2.module.quiz.adapters

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import us.elrotro.conferenceapp2.module.quiz.QuizQuestionFragment
import us.elrotro.conferenceapp2.module.quiz.model.QuestionItem

class QuizViewPagerAdapter(fragmentManager: FragmentManager, val data: List<QuestionItem>) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        val questionFragment = QuizQuestionFragment()
        val args = Bundle()
        args.putParcelable("question", data[position])
        // Numbers start at one, so position 0 shows as question 1 and the last page shows
        // data.size.
        args.putInt("question_number", position + 1)
        questionFragment.arguments = args
        return questionFragment
    }

    override fun getCount(): Int = data.size
}
