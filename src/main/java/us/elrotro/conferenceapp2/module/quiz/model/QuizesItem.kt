/*
 * Describes one quiz of a module as listed by the back-end, filled from JSON by Gson and carried
 * between Android components as a Parcelable. isFinished, unlike the other fields, has no
 * serialized name and defaults to false. Reading and writing follow one fixed field order, so a
 * new field has to be added at the same place in both.
 */
package us.elrotro.conferenceapp2.module.quiz.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class QuizesItem(

        @SerializedName("component_id")
        val componentId: Int,

        @SerializedName("name")
        val name: String,

        @SerializedName("id")
        val id: Int,

        @SerializedName("published")
        val published: Boolean,

        @SerializedName("sort")
        val sort: Int,

        @SerializedName("show_results")
        val showResults: Boolean,

        @SerializedName("lang")
        val lang: String,

        @SerializedName("app_id")
        val appId: Int,

        var isFinished: Boolean = false

): Parcelable {
    /**
     * Mirrors writeToParcel field for field: int, string, int, byte, int, byte, string, int, byte.
     * Reading one item out of place shifts every later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(componentId)
        parcel.writeString(name)
        parcel.writeInt(id)
        // Booleans travel as one byte, 1 for true and 0 for false, and are read back with a
        // nonzero test.
        parcel.writeByte(if (published) 1 else 0)
        parcel.writeInt(sort)
        parcel.writeByte(if (showResults) 1 else 0)
        parcel.writeString(lang)
        parcel.writeInt(appId)
        // isFinished is written last, so the parcel constructor reads it last.
        parcel.writeByte(if (isFinished) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The object is named CREATOR because the Android framework looks up a static field of that
     * name to rebuild parcelled objects.
     */
    companion object CREATOR : Parcelable.Creator<QuizesItem> {
        override fun createFromParcel(parcel: Parcel): QuizesItem {
            return QuizesItem(parcel)
        }

        override fun newArray(size: Int): Array<QuizesItem?> {
            return arrayOfNulls(size)
        }
    }
}
