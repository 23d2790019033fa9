/*
 * Forwards each game rotation vector reading as a plain SensorEvent holding the raw values,
 * elapsed time and timestamp, with no further computation applied.
 */
package com.galrivo.android.location.modules.sensors.control.items

import android.hardware.Sensor
import com.galrivo.android.location.modules.sensors.control.SensorControlImpl
import com.galrivo.android.location.modules.sensors.events.SensorEvent

class GameRotationSensorControl : SensorControlImpl<SensorEvent>(Sensor.TYPE_GAME_ROTATION_VECTOR) {
    override fun processSensorData(sensorType: Int, values: FloatArray, dt: Long, currentTimestamp: Long): SensorEvent? {
        return SensorEvent(values, dt, currentTimestamp)
    }
}
