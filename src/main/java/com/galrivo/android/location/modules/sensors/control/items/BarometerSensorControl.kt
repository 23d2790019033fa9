/*
 * Turns each pressure reading into a Sensor1DEvent that carries the raw values plus an altitude
 * estimate derived from that pressure.
 */
package com.galrivo.android.location.modules.sensors.control.items

import android.hardware.Sensor
import android.hardware.SensorManager
import com.galrivo.android.location.modules.sensors.control.SensorControlImpl
import com.galrivo.android.location.modules.sensors.events.Sensor1DEvent

class BarometerSensorControl : SensorControlImpl<Sensor1DEvent>(Sensor.TYPE_PRESSURE) {

    override fun processSensorData(sensorType: Int, values: FloatArray, dt: Long, currentTimestamp: Long): Sensor1DEvent? {
        // values[0] is pressure in hPa, and the reference is the standard sea-level pressure of
        // 1013.25 hPa rather than a local one, so this is an estimated altitude.
        val altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, values[0])

        return Sensor1DEvent(
                dt = dt,
                eventData = values,
                computedValue = altitude,
                timestamp = currentTimestamp
        )
    }
}
