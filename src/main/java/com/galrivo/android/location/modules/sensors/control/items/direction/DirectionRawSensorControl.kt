/*
 * Reads the heading from the legacy orientation sensor and wraps it into 0..360, e.g. -30 becomes
 * 330.
 */
package com.galrivo.android.location.modules.sensors.control.items.direction

import android.hardware.Sensor

class DirectionRawSensorControl : SmoothRotationSensorControl(Sensor.TYPE_ORIENTATION) {
    override fun getAngle(sensorType: Int, values: FloatArray, dt: Long, currentTimestamp: Long): Float? {
        return (360 + values[0]) % 360
    }
}
