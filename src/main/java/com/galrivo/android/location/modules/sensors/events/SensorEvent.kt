package com.galrivo.android.location.modules.sensors.events

import android.os.Parcel
import android.os.Parcelable

/**
 * Base sensor event.
 *
 * @property eventData Event data values.
 * @property dt        Value delta.
 * @property timestamp Event time in milliseconds.
 */
open class SensorEvent : Parcelable {

    val eventData: FloatArray
    val dt: Long
    val timestamp: Long

    /**
     * Creates sensor event.
     *
     * @param eventData Array of event values.
     * @param dt        Value delta.
     * @param timestamp Event time in milliseconds.
     */
    constructor(eventData: FloatArray, dt: Long, timestamp: Long) {
        this.dt = dt
        // Copied so later changes to the caller's array do not alter this event.
        this.eventData = eventData.clone()
        this.timestamp = timestamp
    }

    /**
     * Read order must mirror writeToParcel: array, dt, timestamp. Subclasses read their own fields
     * after this.
     */
    protected constructor(parcel: Parcel) {
        eventData = parcel.createFloatArray()
        dt = parcel.readLong()
        timestamp = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloatArray(eventData)
        dest.writeLong(dt)
        dest.writeLong(timestamp)
    }

    override fun describeContents(): Int = 0

    companion object {

        /**
         * Restores a plain SensorEvent. Subclasses declare their own CREATOR so they come back as
         * their own type.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<SensorEvent> {

            override fun createFromParcel(source: Parcel): SensorEvent = SensorEvent(source)

            override fun newArray(size: Int): Array<SensorEvent?> = arrayOfNulls(size)
        }
    }
}
