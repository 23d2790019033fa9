/*
 * Supplies each sensor control the module interface declares, building it through the factory
 * delegates `provide` and `provideSingleton`, so each property's value comes from the lambda it
 * hands to its delegate. The rotation control is the one chosen at run time: it is built from
 * several direction controls, and the first one whose sensors the device supports wins.
 * `startCompassAngle` links to it both ways: the rotation initializer reads the angle, and setting
 * the angle calibrates the rotation control.
 */
package com.galrivo.android.location.modules.sensors

import com.galrivo.android.common.factory.provide
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.location.modules.sensors.control.RotationSensorControl
import com.galrivo.android.location.modules.sensors.control.SensorControl
import com.galrivo.android.location.modules.sensors.control.items.AccelerometerSensorControl
import com.galrivo.android.location.modules.sensors.control.items.BarometerSensorControl
import com.galrivo.android.location.modules.sensors.control.items.GameRotationSensorControl
import com.galrivo.android.location.modules.sensors.control.items.GravitySensorControl
import com.galrivo.android.location.modules.sensors.control.items.GyroscopeSensorControl
import com.galrivo.android.location.modules.sensors.control.items.LinearAccelerationSensorControl
import com.galrivo.android.location.modules.sensors.control.items.MagnetometerSensorControl
import com.galrivo.android.location.modules.sensors.control.items.MagnetometerUncalibratedSensorControl
import com.galrivo.android.location.modules.sensors.control.items.StepSensorControl
import com.galrivo.android.location.modules.sensors.control.items.direction.CoreAttitudeRotationSensorControl
import com.galrivo.android.location.modules.sensors.control.items.direction.DirectionMagneticSensorControl
import com.galrivo.android.location.modules.sensors.control.items.direction.DirectionRawSensorControl
import com.galrivo.android.location.modules.sensors.control.items.direction.DirectionRotationVectorSensorControl
import com.galrivo.android.location.modules.sensors.events.Sensor1DEvent
import com.galrivo.android.location.modules.sensors.events.Sensor3DEvent
import com.galrivo.android.location.modules.sensors.events.Sensor6DEvent
import com.galrivo.android.location.modules.sensors.events.SensorEvent

import kotlin.properties.Delegates

internal class SensorControlModuleImpl : SensorControlModule {

    override val accelerometer: SensorControl<Sensor3DEvent> by provide {
        AccelerometerSensorControl()
    }

    override val linearAcceleration: SensorControl<Sensor3DEvent> by provide {
        LinearAccelerationSensorControl()
    }

    override val gyroscope: SensorControl<Sensor3DEvent> by provide {
        GyroscopeSensorControl()
    }

    // Picks the best rotation source the device supports
    override val rotation: RotationSensorControl by provideSingleton {

        // All four candidates are constructed before any support check, but only the one returned
        // is kept as the rotation control.
        val rotationVector = DirectionRotationVectorSensorControl()
        // Gets whatever `startCompassAngle` holds when this initializer runs, which is null unless
        // it was set first.
        val core = CoreAttitudeRotationSensorControl(rotationVector, startCompassAngle)
        val magnetic = DirectionMagneticSensorControl()
        val raw = DirectionRawSensorControl()

        // Checks run in order of preference, so a device with every sensor gets the core control
        // and the later branches are reached only as earlier checks fail.
        return@provideSingleton when {

            // The core control is wrapped around the rotation-vector control, so both must report
            // support before the core can be picked.
            rotationVector.areSensorsSupported() && core.areSensorsSupported() -> core

            rotationVector.areSensorsSupported() -> rotationVector

            raw.areSensorsSupported() -> raw

            else -> {
                // The magnetic control is the fallback and is returned without checking its own
                // support.
                magnetic
            }
        }
    }

    override val gameRotation: SensorControl<SensorEvent> by provide {
        GameRotationSensorControl()
    }

    override val magnetometer: SensorControl<Sensor3DEvent> by provide {
        MagnetometerSensorControl()
    }

    override val magnetometerUncalibrated: SensorControl<Sensor6DEvent> by provide {
        MagnetometerUncalibratedSensorControl()
    }

    override val gravity: SensorControl<Sensor3DEvent> by provide {
        GravitySensorControl()
    }

    override val barometer: SensorControl<Sensor1DEvent> by provide {
        BarometerSensorControl()
    }

    override val step: SensorControl<Sensor1DEvent> by provide {
        StepSensorControl()
    }


    /**
     * Observable calls this after the new value is stored, so the rotation initializer sees the
     * new angle even if `calibrateCompass` here is its first access. Assigning null stores null
     * and skips calibration.
     */
    override var startCompassAngle: Float? by Delegates.observable<Float?>(null) { _, _, newValue ->
        newValue?.let {
            rotation.calibrateCompass(newValue)
        }
    }
}
