package com.galrivo.android.location.modules.sensors.events

import android.os.Parcel
import android.os.Parcelable

/**
 * Sensor event.
 *
 * @property computedValue 1D scalar.
 */
class Sensor1DEvent : SensorEvent {

    val computedValue: Float

    /**
     * Creates sensor event.
     *
     * @param dt           Value delta.
     * @param eventData    Event values.
     * @param computedValue 1D scalar.
     * @param timestamp    Event time in milliseconds.
     */
    constructor(dt: Long, eventData: FloatArray, computedValue: Float, timestamp: Long) : super(eventData, dt, timestamp) {
        this.computedValue = computedValue
    }

    private constructor(parcel: Parcel) : super(parcel) {
        // Read after the base fields, matching writeToParcel, which writes this float last.
        computedValue = parcel.readFloat()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        // Must stay after super.writeToParcel so the parcel constructor reads the fields back in
        // the same order.
        dest.writeFloat(computedValue)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Sensor1DEvent> {

            override fun createFromParcel(source: Parcel): Sensor1DEvent = Sensor1DEvent(source)

            override fun newArray(size: Int): Array<Sensor1DEvent?> = arrayOfNulls(size)
        }
    }
}
