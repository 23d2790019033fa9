/*
 * Reports each step detector event as a Sensor1DEvent whose computed value is always 1, so a
 * consumer can count steps by summing events.
 */
package com.galrivo.android.location.modules.sensors.control.items

import android.hardware.Sensor
import android.os.Build
import com.galrivo.android.location.modules.sensors.control.SensorControlImpl
import com.galrivo.android.location.modules.sensors.events.Sensor1DEvent

/**
 * Implementation of step detector sensor control.
 */
class StepSensorControl : SensorControlImpl<Sensor1DEvent>(sensorTypeCompat) {
    override val checkSensorStability = false

    override fun processSensorData(sensorType: Int, values: FloatArray, dt: Long, currentTimestamp: Long): Sensor1DEvent? {
        // The step detector fires once per detected step, so the computed value does not depend on
        // the contents of values.
        return Sensor1DEvent(
                dt = dt,
                eventData = values,
                computedValue = 1f,
                timestamp = currentTimestamp
        )
    }

    /**
     * The type lives in the companion so the class header can pass it to the superclass
     * constructor before any instance exists.
     */
    companion object {
        /**
         * Step detector sensor type, or -1 when the Android API level doesn't provide it.
         */
        val sensorTypeCompat: Int
            get() {
                // The getter is re-evaluated on every access; below KitKat the step detector
                // constant is unavailable, hence the -1 fallback.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Sensor.TYPE_STEP_DETECTOR
                } else -1
            }
    }
}
