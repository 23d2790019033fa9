/*
 * Builds the quiz result list with one row per question, in questions order. Each row gets its
 * question and the answers whose questionId matches that question's id. QuizSummaryViewHolder then
 * decides from those answers what the row shows.
 */
package us.elrotro.conferenceapp2.module.quiz.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import us.elrotro.conferenceapp2.module.quiz.model.AnswersItem
import us.elrotro.conferenceapp2.module.quiz.model.QuestionItem
import us.elrotro.conferenceappdemo.R

class QuizSummaryRecyclerAdapter(val questions: List<QuestionItem>, val answers: List<AnswersItem>, val clickListener: ((Boolean) -> Unit)) : RecyclerView.Adapter<QuizSummaryViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuizSummaryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_quiz_summary, parent, false)

        return QuizSummaryViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuizSummaryViewHolder, position: Int) {

        val item = questions[position]
        // The filter scans all answers on every bind. Each question must have at least one
        // matching answer marked correct, because the holder calls first on this list.
        val destination = answers.filter {
            it.questionId == questions[position].id
        }

        holder.bind(item, destination, clickListener)
    }

    override fun getItemCount(): Int {
        return questions.size
    }


    private fun answerClickedAt(adapterPosition: Int) {

    }
}
