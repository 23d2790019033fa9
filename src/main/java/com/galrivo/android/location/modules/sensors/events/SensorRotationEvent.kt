package com.galrivo.android.location.modules.sensors.events

import android.os.Parcel
import android.os.Parcelable

/**
 * Sensor event.
 *
 * 3D sensor + rotation angles.
 *
 * @property direction scalar rotation angle (yaw).
 * @property pitch scalar rotation angle.
 * @property roll scalar rotation angle.
 */
open class SensorRotationEvent : Sensor3DEvent {

  /**
   * Holds the yaw constructor argument.
   */
  val direction: Float
  val pitch: Float
  val roll: Float

  /**
   * Creates sensor rotation event.
   *
   * @param yaw       rotation angle.
   * @param pitch     scalar rotation angle.
   * @param roll      scalar rotation angle.
   * @param xyz       Event values.
   * @param dt        Value delta.
   * @param timestamp Event time in milliseconds.
   */
  constructor(
    yaw: Float,
    pitch: Float = 0f,
    roll: Float = 0f,
    xyz: FloatArray,
    dt: Long,
    timestamp: Long
  ) : super(xyz, dt, timestamp) {
    this.direction = yaw
    this.pitch = pitch
    this.roll = roll
  }

  /**
   * The three angles follow the base fields, in the same order writeToParcel writes them.
   */
  constructor(parcel: Parcel) : super(parcel) {
    direction = parcel.readFloat()
    pitch = parcel.readFloat()
    roll = parcel.readFloat()
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    super.writeToParcel(dest, flags)
    dest.writeFloat(direction)
    dest.writeFloat(pitch)
    dest.writeFloat(roll)
  }

  /**
   * The class is open. A subclass without its own CREATOR is restored as a SensorRotationEvent.
   */
  companion object CREATOR : Parcelable.Creator<SensorRotationEvent> {
    override fun createFromParcel(source: Parcel): SensorRotationEvent =
        SensorRotationEvent(source)

    override fun newArray(size: Int): Array<SensorRotationEvent?> = arrayOfNulls(size)
  }
}
