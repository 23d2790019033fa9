/*
 * Binds one quiz row: shows the quiz name, shows the done icon only for a finished quiz, and
 * passes this row's item to clickListener on tap.
 */
package us.elrotro.conferenceapp2.module.quiz.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galrivo.android.common.extensions.setVisible

import us.elrotro.conferenceapp2.module.quiz.model.QuizesItem
import us.elrotro.conferenceappdemo.R

class QuizViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(quizSelectModel: QuizesItem, clickListener: ((QuizesItem) -> Unit)) {

        itemView.findViewById<TextView>(R.id.quiz_title_text).text = quizSelectModel.name

        if (quizSelectModel.isFinished) itemView.findViewById<ImageView>(R.id.is_done_icon).setVisible()
        else itemView.findViewById<ImageView>(R.id.is_done_icon).visibility = View.GONE
        itemView.setOnClickListener {
            clickListener(quizSelectModel)
        }
    }
}
