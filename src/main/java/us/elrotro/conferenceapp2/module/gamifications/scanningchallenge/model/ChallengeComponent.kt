/*
 * Holds one challenge component's fields, filled from JSON by Gson through the SerializedName
 * keys, and passes them between Android components as a Parcelable. The parcel constructor must
 * read the fields in exactly the order writeToParcel writes them: one int, five strings, then two
 * ints for the booleans.
 */
package us.elrotro.conferenceapp2.module.gamifications.scanningchallenge.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ChallengeComponent(
    @SerializedName("component_id") val componentId: Int,
    @SerializedName("component_name") val componentName: String,
    @SerializedName("instructions") val instructions: String,
    @SerializedName("tutorial_logo_url") val tutorialLogoUrl: String,
    @SerializedName("tutorial_title") val tutorialTitle: String,
    @SerializedName("tutorial_instruction") val tutorialInstruction: String,
    @SerializedName("tutorial_challenges") val tutorialChallenges: Boolean,
    @SerializedName("instruction_challenges") val instructionChallenges: Boolean
) : Parcelable {
    /**
     * Throws a NullPointerException if any string slot holds null, and each boolean comes back
     * true only when its stored int equals 1.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() == 1,
        parcel.readInt() == 1
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(componentId)
        parcel.writeString(componentName)
        parcel.writeString(instructions)
        parcel.writeString(tutorialLogoUrl)
        parcel.writeString(tutorialTitle)
        parcel.writeString(tutorialInstruction)
        // Booleans are written as 1 or 0 so that the parcel constructor can restore them with ==
        // 1.
        parcel.writeInt(if (tutorialChallenges) 1 else 0)
        parcel.writeInt(if (instructionChallenges) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable contract looks up a static CREATOR field to rebuild instances, so this
     * companion must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<ChallengeComponent> {
        override fun createFromParcel(parcel: Parcel): ChallengeComponent {
            return ChallengeComponent(parcel)
        }

        override fun newArray(size: Int): Array<ChallengeComponent?> {
            return arrayOfNulls(size)
        }
    }

}
