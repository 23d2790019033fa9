/*
 * Acts as a zero-argument function that yields the sensor data collector, taken from
 * LocationFactory.getInstance() each time it is invoked.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.sensors.SensorDataCollector

internal object ForegroundPositioningServiceSensorDataCollectorClosure2 : () -> SensorDataCollector {
    override fun invoke(): SensorDataCollector {
        return LocationFactory.getInstance().sensorDataCollector
    }
}
