/*
 * Collects the sensor controls for each source as read-only properties, each taken from the shared
 * LocationFactory instance when the collector is constructed. Every control offers its own support
 * check and event stream, so callers subscribe only to the sources they need. Event types differ
 * by control: Sensor1DEvent for barometer and step, Sensor6DEvent for the uncalibrated
 * magnetometer, plain SensorEvent for game rotation and Sensor3DEvent for the rest.
 */
package com.galrivo.android.location.modules.sensors

import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.sensors.control.RotationSensorControl
import com.galrivo.android.location.modules.sensors.control.SensorControl
import com.galrivo.android.location.modules.sensors.events.Sensor1DEvent
import com.galrivo.android.location.modules.sensors.events.Sensor3DEvent
import com.galrivo.android.location.modules.sensors.events.Sensor6DEvent
import com.galrivo.android.location.modules.sensors.events.SensorEvent

class SensorDataCollector {
    val accelerometerSensorControl: SensorControl<Sensor3DEvent> =
            LocationFactory.getInstance().accelerometer

    val linearAccelerationSensorControl: SensorControl<Sensor3DEvent> =
            LocationFactory.getInstance().linearAcceleration

    val gyroscopeSensorControl: SensorControl<Sensor3DEvent> =
            LocationFactory.getInstance().gyroscope

    /**
     * Typed as RotationSensorControl rather than SensorControl so that callers can reach
     * calibrateCompass.
     */
    val rotationSensorControl: RotationSensorControl =
            LocationFactory.getInstance().rotation

    val gameRotationSensorControl: SensorControl<SensorEvent> =
            LocationFactory.getInstance().gameRotation

    val magnetometerSensorControl: SensorControl<Sensor3DEvent> =
            LocationFactory.getInstance().magnetometer

    val magnetometerUncalibratedSensorControl: SensorControl<Sensor6DEvent> =
            LocationFactory.getInstance().magnetometerUncalibrated

    val gravitySensorControl: SensorControl<Sensor3DEvent> =
            LocationFactory.getInstance().gravity

    val barometerSensorControl: SensorControl<Sensor1DEvent> =
            LocationFactory.getInstance().barometer

    val stepSensorControl: SensorControl<Sensor1DEvent> =
            LocationFactory.getInstance().step
}
