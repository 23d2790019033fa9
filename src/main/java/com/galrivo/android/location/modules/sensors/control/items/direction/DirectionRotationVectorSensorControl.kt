/*
 * Computes a heading from the rotation vector quaternion and maps it into 0..360 before the base
 * class smooths it.
 */
package com.galrivo.android.location.modules.sensors.control.items.direction

import android.hardware.Sensor
import kotlin.math.atan2

class DirectionRotationVectorSensorControl : SmoothRotationSensorControl(Sensor.TYPE_ROTATION_VECTOR) {
    override fun getAngle(sensorType: Int, values: FloatArray, dt: Long, currentTimestamp: Long): Float? {
        // values[0..3] are used as quaternion x, y, z, w; atan2 gives yaw in -180..180, negated
        // here, and adding 360 before the modulo makes it non-negative.
        val gamma = (-(180f / Math.PI) * atan2((2 * values[0] * values[1] + 2 * values[3] * values[2]).toDouble(), (values[3] * values[3] + values[0] * values[0] - values[1] * values[1] - values[2] * values[2]).toDouble())).toFloat()
        return (360 + gamma) % 360
    }
}
