/*
 * Produces yaw, pitch and roll from an attitude filter that accelerometer and gyroscope readings
 * feed, and that a gravity reading plus an initial heading seed. The heading comes from the
 * constructor, from calibrateCompass, or from the first event of the helper rotation control,
 * which onStart subscribes to only when no heading is known yet. A gravity event builds the filter
 * once a heading exists and the atomic flag is still clear. Accelerometer events then update the
 * filter silently, while each gyroscope event updates it and emits a SensorRotationEvent; until
 * the filter exists, every event yields null.
 */
package com.galrivo.android.location.modules.sensors.control.items.direction

import android.hardware.Sensor
import com.galrivo.android.common.reactive.disposable.CompositeDisposable
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.sdk.model.to360
import com.galrivo.android.common.sdk.model.toDegrees
import com.galrivo.android.common.sdk.model.toRadians
import com.galrivo.android.core.IAttitudeFilter
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.fingerprinting.core.wrapper.CoreWrapper
import com.galrivo.android.location.modules.sensors.control.RotationSensorControl
import com.galrivo.android.location.modules.sensors.control.SensorControl
import com.galrivo.android.location.modules.sensors.events.SensorRotationEvent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implementation of attitude rotation sensor control.
 */
class CoreAttitudeRotationSensorControl(
        /**
         * Helper sensor control that is used to obtain an initial direction angle
         * to ensure attitude is calculated properly.
         */
        val initialRotationSensorControl: SensorControl<SensorRotationEvent>,
        initialDirectionAngle: Float? = null
) : RotationSensorControl(
        Sensor.TYPE_ACCELEROMETER,
        Sensor.TYPE_GYROSCOPE,
        Sensor.TYPE_GRAVITY
) {

    /**
     * Initial direction angle obtained from compass.
     */
    var initialDirectionAngle: Float? = initialDirectionAngle
        private set

    /**
     * Clearing the flag makes the next gravity event rebuild the filter around the new heading;
     * until then the previous filter keeps serving accelerometer and gyroscope events.
     */
    override fun calibrateCompass(initialDirection: Float) {
        initialDirectionAngle = initialDirection
        filterInitialised.set(false)
    }

    /**
     * Null until a gravity event arrives with a known heading; recalibration replaces it rather
     * than clearing it.
     */
    private var filter: IAttitudeFilter? = null

    private val coreWrapper: CoreWrapper = LocationFactory.instance.coreWrapper

    /**
     * Guards filter creation: with compareAndSet, only one call builds a filter per calibration.
     */
    private val filterInitialised = AtomicBoolean(false)

    override val checkSensorStability = false

    override val measurementsInterval = 1

    /**
     * Composite disposable to manage subscriptions.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Subscription used to obtain [initialDirectionAngle]; disposed once the angle is known.
     */
    var initialRotationSensorSubscription: Disposable? = null

    override fun onStart() {
        super.onStart()
        // A heading already supplied makes the helper subscription unnecessary; any earlier
        // subscription is disposed first so a restart does not leave two listeners.
        if (initialDirectionAngle == null) {
            initialRotationSensorSubscription?.dispose()
            // The helper's direction becomes the heading, and addTo registers the subscription so
            // onStop can dispose it.
            initialRotationSensorSubscription = initialRotationSensorControl.sensorEvents
                    .subscribe { event ->
                        // set initial angle and stop sensor
                        initialDirectionAngle = event.direction
                        initialRotationSensorSubscription?.dispose()
                    }.addTo(compositeDisposable)
        }
    }

    override fun onStop() {
        super.onStop()

        // Disposes the helper subscription if still active; the heading and filter are left as
        // they are.
        compositeDisposable.dispose()
    }

    override fun processSensorData(sensorType: Int, values: FloatArray, dt: Long, currentTimestamp: Long): SensorRotationEvent? {
        // initialise filter using sensor event data
        if (sensorType == Sensor.TYPE_GRAVITY && !filterInitialised.get()) {
            // Repeats on each gravity event until the filter exists, because initFilter does
            // nothing while the heading is still null.
            initFilter(values)
        }

        // Gravity events only seed the filter and fall through to null; accelerometer events also
        // return null, so events are emitted at the gyroscope rate.
        return when (sensorType) {
            Sensor.TYPE_ACCELEROMETER -> filter?.run {
                updateAccelometer(values[0], values[1], values[2], currentTimestamp)
                null
            }
            Sensor.TYPE_GYROSCOPE -> filter?.run {
                updateGyroscope(values[0], values[1], values[2], currentTimestamp)

                // The filter's angles are treated as radians, converted to degrees and passed
                // through to360; the raw gyroscope values travel along in the event.
                val rotationEvent = SensorRotationEvent(yaw.toFloat().toDegrees().to360(), pitch.toFloat().toDegrees().to360(), roll.toFloat().toDegrees().to360(), values, dt = dt, timestamp = currentTimestamp)
                rotationEvent
            }
            else -> null
        }
    }

    /**
     * Does nothing while the heading is unknown, leaving the flag clear so a later gravity event
     * retries. The gravity x, y, z seed the filter, and the heading is converted to radians, e.g.
     * 90 degrees becomes about 1.571.
     */
    private fun initFilter(values: FloatArray) {
        initialDirectionAngle?.let { initialAngle ->
            val initialAngleRad = initialAngle.toRadians()

            // compareAndSet makes creation happen at most once even if two gravity events are
            // processed at the same time.
            if (filterInitialised.compareAndSet(false, true)) {
                filter = coreWrapper.createAttitudeFilter(values[0], values[1], values[2], initialAngleRad)
            }
        }
    }
}
