/*
 * Pairs a component id with its name, mapped from JSON through SerializedName. It is parcelable so
 * it can travel inside ComponentsQuizesItem.
 */
package us.elrotro.conferenceapp2.module.quiz.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Component(
        @SerializedName("component_id")
        val componentId: Int,

        @SerializedName("component_name")
        val componentName: String

): Parcelable {
    /**
     * Reads the int and then the string, the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(componentId)
        parcel.writeString(componentName)
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Component> {
        override fun createFromParcel(parcel: Parcel): Component {
            return Component(parcel)
        }

        override fun newArray(size: Int): Array<Component?> {
            return arrayOfNulls(size)
        }
    }
}
