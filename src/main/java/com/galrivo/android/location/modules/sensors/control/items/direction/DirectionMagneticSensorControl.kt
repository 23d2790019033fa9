/*
 * Derives a compass heading from the latest accelerometer and magnetic field readings, caching
 * each as it arrives so that an event from either sensor can produce a new angle. The smoothing
 * base class turns each angle into a rotation event.
 */
package com.galrivo.android.location.modules.sensors.control.items.direction

import android.hardware.Sensor
import android.hardware.SensorManager

/**
 * Implementation of magnetic direction sensor control.
 */
class DirectionMagneticSensorControl : SmoothRotationSensorControl(
        Sensor.TYPE_ACCELEROMETER,
        Sensor.TYPE_MAGNETIC_FIELD
) {

    val R = FloatArray(9)
    val I = FloatArray(9)

    var accelerometerValues: FloatArray? = null
    var magneticValues: FloatArray? = null

    override fun getAngle(sensorType: Int, values: FloatArray, dt: Long, currentTimestamp: Long): Float? {
        when (sensorType) {
            Sensor.TYPE_ACCELEROMETER -> accelerometerValues = values
            Sensor.TYPE_MAGNETIC_FIELD -> magneticValues = values
        }

        val accelerometerValues = accelerometerValues
        val magneticValues = magneticValues
        // No angle is produced until both sensors have reported at least once.
        if (accelerometerValues != null && magneticValues != null) {
            val rotationMatrixComputed = SensorManager.getRotationMatrix(R, I, accelerometerValues, magneticValues)
            // getRotationMatrix returns false when it cannot build a matrix, for example in free
            // fall, and then no angle is produced.
            if (rotationMatrixComputed) {
                val orientationValues = FloatArray(3)
                SensorManager.getOrientation(R, orientationValues)
                // orientationValues[0] is azimuth in radians within -π..π, so this returns
                // -180..180 degrees; the smoothing step maps it into 0..360.
                return Math.toDegrees(orientationValues[0].toDouble()).toFloat()
            }
        }

        return null
    }
}
