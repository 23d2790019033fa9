package com.galrivo.android.location.modules.sensors.events

import android.os.Parcel
import android.os.Parcelable

/**
 * Sensor event.
 *
 * 3D sensor.
 *
 * @property x x axis value.
 * @property y y axis value.
 * @property z z axis value.
 */
open class Sensor3DEvent : SensorEvent {

    /**
     * Axis getters index eventData directly, so an array shorter than three values fails on
     * access, not on construction.
     */
    val x: Float
        get() = eventData[0]

    val y: Float
        get() = eventData[1]

    val z: Float
        get() = eventData[2]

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

    constructor(parcel: Parcel) : super(parcel)

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Sensor3DEvent> {
        override fun createFromParcel(source: Parcel): Sensor3DEvent = Sensor3DEvent(source)

        override fun newArray(size: Int): Array<Sensor3DEvent?> = arrayOfNulls(size)
    }
}
