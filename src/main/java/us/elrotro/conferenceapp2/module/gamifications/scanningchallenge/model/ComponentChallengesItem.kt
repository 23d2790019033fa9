/*
 * Parcelable wrapper around a single ChallengeComponent, deserialized from JSON through Gson. The
 * Parcel holds exactly one parcelable field, so writeToParcel and the Parcel constructor must keep
 * reading and writing in matching order.
 */
package us.elrotro.conferenceapp2.module.gamifications.scanningchallenge.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ComponentChallengesItem(
    @SerializedName("component")
    val component: ChallengeComponent
) : Parcelable {
    /**
     * Reads with ChallengeComponent's class loader; `!!` throws if a null component was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ChallengeComponent::class.java.classLoader)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(component, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ComponentChallengesItem> {
        override fun createFromParcel(parcel: Parcel): ComponentChallengesItem {
            return ComponentChallengesItem(parcel)
        }

        override fun newArray(size: Int): Array<ComponentChallengesItem?> {
            return arrayOfNulls(size)
        }
    }

}
