/*
 * Shows the answers to one question as a single-choice list of radio rows and keeps the chosen
 * row's position in selectedPos. A tap on a row reaches answerClickedAt through the holder's
 * listener. That method unchecks the previous AnswersItem and checks the new one, saves both
 * through QuizDataBaseHelper.update, and reports whether the new answer is correct to
 * clickListener. It then refreshes every row, so only the row at selectedPos binds with its radio
 * checked.
 */
package us.elrotro.conferenceapp2.module.quiz.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import us.elrotro.conferenceapp2.module.quiz.helper.QuizDataBaseHelper
import us.elrotro.conferenceapp2.module.quiz.model.AnswersItem
import us.elrotro.conferenceappdemo.R

class QuestionsRecyclerAdapter(val data: List<AnswersItem>, val clickListener: ((Boolean) -> Unit)) : RecyclerView.Adapter<QuestionsRecyclerAdapter.QuestionsViewHolder>() {

    /**
     * NO_POSITION is -1, the value answerClickedAt tests for "nothing chosen yet".
     */
    var selectedPos = RecyclerView.NO_POSITION
    val checkedListener = { adapterPosition: Int -> answerClickedAt(adapterPosition) }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_answers_element, parent, false)

        return QuestionsViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuestionsViewHolder, position: Int) {

        // Each bind sets the radio state explicitly because a recycled view may still show the
        // state of another row.
        if (selectedPos == position) {
            holder.bindSelected(data[position], selectedPos, checkedListener)
        } else {
            holder.bind(data[position], selectedPos, { answerClickedAt(it) })
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * Example: with selectedPos 1, tapping row 3 unchecks and saves item 1, checks and saves item
     * 3, sets selectedPos to 3 and rebinds all rows.
     */
    private fun answerClickedAt(adapterPosition: Int) {
        if (selectedPos != -1) {
            val oldAnswer = data[selectedPos]
            oldAnswer.isChecked = false
            QuizDataBaseHelper.update(oldAnswer, false)
        }
        val newAnswer = data[adapterPosition]
        data[adapterPosition].isChecked = true
        QuizDataBaseHelper.update(newAnswer, false)

        selectedPos = adapterPosition

        clickListener(newAnswer.correct)
        notifyItemRangeChanged(0, data.size)
        notifyDataSetChanged()
    }


    class QuestionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(answerItem: AnswersItem, selectedPos: Int, selectedPosListener: ((Int) -> Unit)) {

            itemView.findViewById<TextView>(R.id.answer_text).text = answerItem.answer
            itemView.findViewById<RadioButton>(R.id.radio_button).isChecked = false
            itemView.setOnClickListener {
                // selectedPos is the value captured when the row was bound; every selection
                // rebinds all rows, so it stays current, and a tap on the already chosen row does
                // nothing.
                if (selectedPos != adapterPosition) {
                    selectedPosListener(adapterPosition)
                }
            }
        }

        fun bindSelected(answerItem: AnswersItem, selectedPos: Int, selectedPosListener: ((Int) -> Unit)) {

            itemView.findViewById<TextView>(R.id.answer_text).text = answerItem.answer
            itemView.findViewById<RadioButton>(R.id.radio_button).isChecked = true
            itemView.setOnClickListener {
                if (selectedPos != adapterPosition) {
                    selectedPosListener(adapterPosition)
                }
            }
        }

    }
}
