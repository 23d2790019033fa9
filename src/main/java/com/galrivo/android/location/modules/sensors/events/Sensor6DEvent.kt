package com.galrivo.android.location.modules.sensors.events

import android.os.Parcel
import android.os.Parcelable

/**
 * Sensor event.
 *
 * 6D sensor.
 *
 * @property x1 x axis value.
 * @property y1 y axis value.
 * @property z1 z axis value.
 * @property x2 2nd x axis value.
 * @property y2 2nd y axis value.
 * @property z2 2nd z axis value.
 */
class Sensor6DEvent : SensorEvent {

    /**
     * Reads indices 0 to 5, so eventData needs at least six values or the getters throw.
     */
    val x1: Float
        get() = eventData[0]

    val y1: Float
        get() = eventData[1]

    val z1: Float
        get() = eventData[2]

    val x2: Float
        get() = eventData[3]

    val y2: Float
        get() = eventData[4]

    val z2: Float
        get() = eventData[5]

    /**
     * Creates sensor event.
     *
     * @param xyz       Event values.
     * @param dt        Value delta.
     * @param timestamp Event time in milliseconds.
     */
    constructor(
        xyz: FloatArray,
        dt: Long,
        timestamp: Long
    ) : super(xyz, dt, timestamp)

    /**
     * Private, so the only way to unparcel is through CREATOR.
     */
    private constructor(parcel: Parcel) : super(parcel)

    override fun describeContents(): Int = 0

    /**
     * Adds no fields, so the parcel layout is exactly the base layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<Sensor6DEvent> {
        override fun createFromParcel(source: Parcel): Sensor6DEvent = Sensor6DEvent(source)

        override fun newArray(size: Int): Array<Sensor6DEvent?> = arrayOfNulls(size)
    }
}
