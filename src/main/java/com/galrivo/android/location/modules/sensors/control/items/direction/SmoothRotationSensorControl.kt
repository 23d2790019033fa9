/*
 * Base for direction controls that only need to produce an angle per event: subclasses implement
 * getAngle, and processSensorData smooths those angles by blending their sine and cosine, then
 * emits a SensorRotationEvent. Working on the unit circle avoids the jump where plain averaging of
 * 359 and 1 degrees would give 180. The smoothing state persists for the life of the instance and
 * is never reset.
 */
package com.galrivo.android.location.modules.sensors.control.items.direction

import com.galrivo.android.location.modules.sensors.control.RotationSensorControl
import com.galrivo.android.location.modules.sensors.events.SensorRotationEvent
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Rotation sensor implementation which smoothes the direction.
 */
abstract class SmoothRotationSensorControl(
        /**
         * See [Sensor.getType]
         */
        vararg sensors: Int
) : RotationSensorControl(*sensors) {
    companion object {
        /**
         * Weight kept from the previous value: at 0.05, each new angle contributes 95 percent, so
         * the smoothing is light.
         */
        const val SMOOTHING_FACTOR = 0.05f
    }

    override val checkSensorStability = false

    /**
     * A previous sine of the smoothed angle, used for smoothing.
     */
    private var lastSin: Double? = null

    /**
     * A previous cosine of the smoothed angle, used for smoothing.
     */
    private var lastCos: Double? = null


    override fun calibrateCompass(initialDirection: Float) {
        // do nothing
    }

    abstract fun getAngle(sensorType: Int, values: FloatArray, dt: Long, currentTimestamp: Long): Float?

    override fun processSensorData(sensorType: Int, values: FloatArray, dt: Long, currentTimestamp: Long): SensorRotationEvent? {
        var rotationEvent: SensorRotationEvent? = null

        // A null angle emits nothing and leaves the smoothing state untouched.
        val angle = getAngle(sensorType, values, dt, currentTimestamp)
        if (angle != null) {
            val angleRad = Math.toRadians(angle.toDouble())

            if (lastCos != null && lastSin != null) {
                this.lastSin = SMOOTHING_FACTOR * lastSin!! + (1 - SMOOTHING_FACTOR) * sin(angleRad)
                this.lastCos = SMOOTHING_FACTOR * lastCos!! + (1 - SMOOTHING_FACTOR) * cos(angleRad)
            } else {
                // The first angle seeds the state directly, so output does not ramp up from zero.
                this.lastSin = sin(angleRad)
                this.lastCos = cos(angleRad)
            }

            // Example: a previous 350 and a new 10 degrees blend to sin 0.156 and cos 0.985,
            // giving about 9 degrees rather than 170.
            val smoothedAngleRad = atan2(lastSin!!, lastCos!!)
            // atan2 returns -π..π, so 360 is added before the modulo to keep the result in 0..360.
            val smoothedAngledegrees = (360 + Math.toDegrees(smoothedAngleRad)).toFloat() % 360f

            rotationEvent = SensorRotationEvent(smoothedAngledegrees, xyz = values, dt = dt, timestamp = currentTimestamp)
        }

        return rotationEvent
    }
}
