/*
 * Fills one result row with the question number and text, a tick or miss icon, and the answer that
 * was picked. It looks up the answer marked correct; if that answer is checked, the row counts as
 * right and the correct-answer button is hidden. Otherwise the button shows the correct answer and
 * the row shows whichever answer is checked.
 */
package us.elrotro.conferenceapp2.module.quiz.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import us.elrotro.conferenceapp2.module.quiz.model.AnswersItem
import us.elrotro.conferenceapp2.module.quiz.model.QuestionItem
import us.elrotro.conferenceappdemo.R

class QuizSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(question: QuestionItem, answers: List<AnswersItem>, clickListener: ((Boolean) -> Unit)) {

        // Throws NoSuchElementException if no answer has correct set; when several do, the first
        // in list order is used.
        val correctAnswer = answers.asSequence().first {
            it.correct
        }

        // Example: at adapter position 0 the label is the quiz_question string followed by 1.
        itemView.findViewById<TextView>(R.id.question_number_text).text = itemView.context.getString(R.string.quiz_question) + (adapterPosition + 1)
        itemView.findViewById<TextView>(R.id.question_text).text = question.question

        if (correctAnswer.isChecked) {
            itemView.findViewById<Button>(R.id.correct_answer_text).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.question_tick_icon).setImageDrawable(itemView.context.getDrawable(R.drawable.quiz_circle_check_02))
            itemView.findViewById<TextView>(R.id.answer_text).text = correctAnswer.answer

        } else {
            itemView.findViewById<Button>(R.id.correct_answer_text).visibility = View.VISIBLE
            itemView.findViewById<Button>(R.id.correct_answer_text).text = correctAnswer.answer

            // If no answer was checked, first throws, and the catch leaves answer_text unset for
            // this bind.
            try {
                val selectedAnswer = answers.first {
                    it.isChecked
                }
                itemView.findViewById<TextView>(R.id.answer_text).text = selectedAnswer.answer
            } catch (e: Exception) {
                e.printStackTrace()
            }

            itemView.findViewById<ImageView>(R.id.question_tick_icon).setImageDrawable(itemView.context.getDrawable(R.drawable.quiz_circle_miss))

        }


    }
}
