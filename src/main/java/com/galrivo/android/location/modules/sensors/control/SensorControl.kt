/*
 * Contract for one sensor group: a support check, a sampling interval, a stability flag and an
 * observable stream of typed events.
 */
package com.galrivo.android.location.modules.sensors.control

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.location.modules.sensors.events.SensorEvent

interface SensorControl<out SensorEventType : SensorEvent> {
    val checkSensorStability: Boolean
    val measurementsInterval: Int
    fun areSensorsSupported(): Boolean
    val sensorEvents: Observable<SensorEventType>
}
