package com.galrivo.android.location.modules.sensors

import com.galrivo.android.location.modules.sensors.control.RotationSensorControl
import com.galrivo.android.location.modules.sensors.control.SensorControl
import com.galrivo.android.location.modules.sensors.events.Sensor1DEvent
import com.galrivo.android.location.modules.sensors.events.Sensor3DEvent
import com.galrivo.android.location.modules.sensors.events.Sensor6DEvent
import com.galrivo.android.location.modules.sensors.events.SensorEvent

/**
 * Holds the controls of sensors.
 */
interface SensorControlModule {

    /**
     * Accelerometer sensor that provides data as [Sensor3DEvent].
     */
    val accelerometer: SensorControl<Sensor3DEvent>

    /**
     * Magnetometer sensor that provides data as [Sensor3DEvent].
     */
    val magnetometer: SensorControl<Sensor3DEvent>

    /**
     * Uncalibrated magnetometer sensor that provides data as [Sensor6DEvent].
     */
    val magnetometerUncalibrated: SensorControl<Sensor6DEvent>

    /**
     * Barometer sensor that provides data as [Sensor1DEvent].
     */
    val barometer: SensorControl<Sensor1DEvent>

    /**
     * Step counter sensor that provides data as [Sensor1DEvent].
     */
    val step: SensorControl<Sensor1DEvent>

    /**
     * Linear Acceleration sensor that provides data as [Sensor3DEvent].
     */
    val linearAcceleration: SensorControl<Sensor3DEvent>

    /**
     * Gravity sensor that provides data as [Sensor3DEvent].
     */
    val gravity: SensorControl<Sensor3DEvent>

    /**
     * Gyroscope sensor that provides data as [Sensor3DEvent].
     */
    val gyroscope: SensorControl<Sensor3DEvent>

    /**
     * Game rotation sensor that provides data as [SensorEvent].
     */
    val gameRotation: SensorControl<SensorEvent>

    /**
     * Rotation sensor.
     * This is determined in run time what rotation device supports and pick the best one.
     */
    val rotation: RotationSensorControl

    /**
     * Starting compass angle.
     */
    var startCompassAngle: Float?
}
