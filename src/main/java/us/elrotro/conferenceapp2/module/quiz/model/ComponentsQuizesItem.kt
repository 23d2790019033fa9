/*
 * Groups one component with the quiz, question and answer lists that Gson reads from the keys
 * named in SerializedName.
 */
package us.elrotro.conferenceapp2.module.quiz.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ComponentsQuizesItem(

        @SerializedName("component")
        val component: Component,

        @SerializedName("quizes")
        val quizes: List<QuizesItem>,

        @SerializedName("questions")
        val questions: List<QuestionItem>,

        @SerializedName("answers")
        val answers: List<AnswersItem>

): Parcelable {
    // Only the component is parcelled; the lists come back empty.
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(Component::class.java.classLoader),
            emptyList(),
            emptyList(),
            emptyList()) {

    }

    /**
     * Writes only the component, through its own writeToParcel. It is the single value the parcel
     * constructor reads back using Component's class loader.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(component, flags)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel goes through the parcel constructor, so every instance it builds has empty
     * lists.
     */
    companion object CREATOR : Parcelable.Creator<ComponentsQuizesItem> {
        override fun createFromParcel(parcel: Parcel): ComponentsQuizesItem {
            return ComponentsQuizesItem(parcel)
        }

        override fun newArray(size: Int): Array<ComponentsQuizesItem?> {
            return arrayOfNulls(size)
        }
    }
}
