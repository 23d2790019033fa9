/*
 * Wraps each uncalibrated magnetic field reading in a Sensor6DEvent, since the platform reports
 * six values here: the field on three axes and the estimated bias on three axes.
 */
package com.galrivo.android.location.modules.sensors.control.items

import android.hardware.Sensor
import com.galrivo.android.location.modules.sensors.control.SensorControlImpl
import com.galrivo.android.location.modules.sensors.events.Sensor6DEvent

class MagnetometerUncalibratedSensorControl : SensorControlImpl<Sensor6DEvent>(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED) {
    override fun processSensorData(sensorType: Int, values: FloatArray, dt: Long, currentTimestamp: Long): Sensor6DEvent? {
        return Sensor6DEvent(values, dt = dt, timestamp = currentTimestamp)
    }
}
