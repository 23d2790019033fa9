/*
 * Describes one quiz question that Gson fills from JSON through the serialized names and that
 * Android passes between components as a Parcelable. The parcel constructor reads the fields back
 * in exactly the order writeToParcel writes them, so the two must be changed together.
 */
package us.elrotro.conferenceapp2.module.quiz.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class QuestionItem(

        @SerializedName("survey_id")
        val quizId: Int,

        @SerializedName("component_id")
        val componentId: Int,

        @SerializedName("question")
        val question: String,

        @SerializedName("input_type")
        val inputType: String,

        @SerializedName("id")
        val id: Int,

        @SerializedName("sort")
        val sort: Int,

        var isAnswerCorrectly: Boolean = false,

        var answerSelected: Boolean = false

): Parcelable {
    /**
     * Reads in writeToParcel's order: two ints, two strings, two ints, then the two flags. Each
     * flag is one byte, and any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(quizId)
        parcel.writeInt(componentId)
        parcel.writeString(question)
        parcel.writeString(inputType)
        parcel.writeInt(id)
        parcel.writeInt(sort)
        // true is written as 1 and false as 0, which matches the nonzero test in the parcel
        // constructor.
        parcel.writeByte(if (isAnswerCorrectly) 1 else 0)
        parcel.writeByte(if (answerSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The object is named CREATOR because Android looks for a static field of that name when it
     * rebuilds parcelled objects.
     */
    companion object CREATOR : Parcelable.Creator<QuestionItem> {
        override fun createFromParcel(parcel: Parcel): QuestionItem {
            return QuestionItem(parcel)
        }

        override fun newArray(size: Int): Array<QuestionItem?> {
            return arrayOfNulls(size)
        }
    }
}
