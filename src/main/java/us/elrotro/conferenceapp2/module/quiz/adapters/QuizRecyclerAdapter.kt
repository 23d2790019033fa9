/*
 * Lists quizzes with one row per QuizesItem, in data order, and lets QuizViewHolder fill each row
 * and pass taps, with the tapped item, to clickListener.
 */
package us.elrotro.conferenceapp2.module.quiz.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import us.elrotro.conferenceapp2.module.quiz.model.QuizesItem
import us.elrotro.conferenceappdemo.R

class QuizRecyclerAdapter(val data: List<QuizesItem>, val clickListener: ((QuizesItem) -> Unit)) : RecyclerView.Adapter<QuizViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuizViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_quiz_select_element, parent, false)

        return QuizViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuizViewHolder, position: Int) {
        // The same listener goes to every row; the holder binds it to that row's own item.
        holder.bind(data[position], clickListener)

    }

    override fun getItemCount(): Int {
        return data.size
    }


}
