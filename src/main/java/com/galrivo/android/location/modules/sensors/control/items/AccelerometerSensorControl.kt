/*
 * Wraps each accelerometer reading unchanged in a Sensor3DEvent, passing along the raw values
 * together with the elapsed time and timestamp that the base class supplies.
 */
package com.galrivo.android.location.modules.sensors.control.items

import android.hardware.Sensor
import com.galrivo.android.location.modules.sensors.control.SensorControlImpl
import com.galrivo.android.location.modules.sensors.events.Sensor3DEvent

class AccelerometerSensorControl : SensorControlImpl<Sensor3DEvent>(Sensor.TYPE_ACCELEROMETER) {
    override fun processSensorData(sensorType: Int, values: FloatArray, dt: Long, currentTimestamp: Long): Sensor3DEvent? {
        return Sensor3DEvent(values, dt = dt, timestamp = currentTimestamp)
    }
}
