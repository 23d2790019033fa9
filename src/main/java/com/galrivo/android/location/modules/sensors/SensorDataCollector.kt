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
            LocationFactory.getInstance().getAccelerometer()

    val linearAccelerationSensorControl: SensorControl<Sensor3DEvent> =
            LocationFactory.getInstance().getLinearAcceleration()

    val gyroscopeSensorControl: SensorControl<Sensor3DEvent> =
            LocationFactory.getInstance().getGyroscope()

    val rotationSensorControl: RotationSensorControl =
            LocationFactory.getInstance().getRotation()

    val gameRotationSensorControl: SensorControl<SensorEvent> =
            LocationFactory.getInstance().getGameRotation()

    val magnetometerSensorControl: SensorControl<Sensor3DEvent> =
            LocationFactory.getInstance().getMagnetometer()

    val magnetometerUncalibratedSensorControl: SensorControl<Sensor6DEvent> =
            LocationFactory.getInstance().getMagnetometerUncalibrated()

    val gravitySensorControl: SensorControl<Sensor3DEvent> =
            LocationFactory.getInstance().getGravity()

    val barometerSensorControl: SensorControl<Sensor1DEvent> =
            LocationFactory.getInstance().getBarometer()

    val stepSensorControl: SensorControl<Sensor1DEvent> =
            LocationFactory.getInstance().getStep()
}
