/*
 * Wraps each calibrated magnetic field reading unchanged in a Sensor3DEvent, carrying the raw
 * values, elapsed time and timestamp without any filtering or conversion.
 */
package com.galrivo.android.location.modules.sensors.control.items

import android.hardware.Sensor
import com.galrivo.android.location.modules.sensors.control.SensorControlImpl
import com.galrivo.android.location.modules.sensors.events.Sensor3DEvent

/**
 * Implementation of magnetometer sensor control.
 */
class MagnetometerSensorControl : SensorControlImpl<Sensor3DEvent>(Sensor.TYPE_MAGNETIC_FIELD) {
    override fun processSensorData(sensorType: Int, values: FloatArray, dt: Long, currentTimestamp: Long): Sensor3DEvent? {
        return Sensor3DEvent(values, dt = dt, timestamp = currentTimestamp)
    }
}
