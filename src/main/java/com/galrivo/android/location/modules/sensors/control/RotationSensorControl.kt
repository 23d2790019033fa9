/*
 * Adds a compass calibration hook, taking an initial direction, to a sensor control that emits
 * SensorRotationEvent values.
 */
package com.galrivo.android.location.modules.sensors.control

import com.galrivo.android.location.modules.sensors.events.SensorRotationEvent

abstract class RotationSensorControl(vararg sensors: Int) : SensorControlImpl<SensorRotationEvent>(*sensors) {
    @Deprecated(message = "Auto callibration will be available soon")
    abstract fun calibrateCompass(initialDirection: Float)
}
