/*
 * Holds one answer option, read from JSON by Gson through the SerializedName keys and passed
 * between Android components as a Parcelable. isChecked has no key of its own and starts as false.
 */
package us.elrotro.conferenceapp2.module.quiz.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AnswersItem(

        @SerializedName("survey_id")
        val quizId: Int,

        @SerializedName("surveys_question_id")
        val questionId: Int,

        @SerializedName("correct")
        val correct: Boolean,

        @SerializedName("answer")
        val answer: String,

        @SerializedName("id")
        val id: Int,

        @SerializedName("sort")
        val sort: Int,

        var isChecked: Boolean = false

): Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them: two ints, a byte for correct, the
     * answer string, two ints, then a byte for isChecked. Any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte()) {
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(quizId)
        parcel.writeInt(questionId)
        parcel.writeByte(if (correct) 1 else 0)
        parcel.writeString(answer)
        parcel.writeInt(id)
        parcel.writeInt(sort)
        parcel.writeByte(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find it when rebuilding an AnswersItem from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<AnswersItem> {
        override fun createFromParcel(parcel: Parcel): AnswersItem {
            return AnswersItem(parcel)
        }

        override fun newArray(size: Int): Array<AnswersItem?> {
            return arrayOfNulls(size)
        }
    }
}
