/*
 * Bridges Android sensor callbacks into an observable stream of typed events. RawEventListener
 * converts each callback's nanosecond timestamp to microseconds and computes the gap since the
 * previous callback. It then hands the values to the subclass's processSensorData, and pushes any
 * non-null result into the processor. On subscription, sensorEvents registers that listener for
 * each supported sensor type through the handler supplied by the scheduling step. When
 * checkSensorStability is true it drops events whose gap exceeds half a second, and it delivers
 * the rest on the main thread scheduler. Disposal calls onStop, which unregisters the listener.
 */
package com.galrivo.android.location.modules.sensors.control

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Process
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.Processor
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.sensors.SensorCompat
import com.galrivo.android.location.modules.sensors.events.SensorEvent
import java.util.concurrent.TimeUnit

abstract class SensorControlImpl<out SensorEventType : SensorEvent>(vararg sensors: Int) : SensorControl<SensorEventType> {
    companion object {
        const val UNSUPPORTED_SENSOR_TYPE = -1
    }

    // in microseconds
    private val MEASUREMENT_INSTABILITY_ERROR_THRESHOLD = TimeUnit.MILLISECONDS.toMicros(500)

    private val sensorTypes = sensors

    private val sensorManager = LocationFactory.getInstance().sensorManager
    private val sensorCompat = LocationFactory.getInstance().sensorCompat

    private lateinit var sensor: Sensor
    private val rawEventListener = RawEventListener()
    private val processor = Processor<SensorEventType>()

    override val sensorEvents: Observable<SensorEventType> = processor.observeOn(
            CommonFactory.getInstance().newThreadScheduler(Process.THREAD_PRIORITY_DISPLAY),
            { handler ->
                sensorTypes.forEach {
                    // Unsupported types are skipped without error, so a partly supported control
                    // still registers the others, while areSensorsSupported reports false.
                    if (sensorCompat.isSensorSupported(it)) {
                        sensor = sensorManager.getDefaultSensor(it)
                        sensorManager.registerListener(rawEventListener, sensor, measurementsInterval, handler)
                    }
                }
            })
            .doOnSubscribe { onStart() }
            .doOnDispose { onStop() }
            .filter { checkSensorStability.not() || isDataFixed(it.dt).not() }
            .observeOn(CommonFactory.getInstance().mainThreadScheduler)
            .share()

    override val checkSensorStability: Boolean = true

    override val measurementsInterval: Int = SensorManager.SENSOR_DELAY_UI

    private fun isDataFixed(dt: Long): Boolean {
        return dt > MEASUREMENT_INSTABILITY_ERROR_THRESHOLD
    }

    override fun areSensorsSupported(): Boolean {
        // Returns false at the first unsupported type; an empty type list yields true.
        sensorTypes.forEach {
            if (sensorCompat.isSensorSupported(it).not()) {
                return false
            }
        }

        return true
    }

    protected open fun onStart() {

    }

    protected open fun onStop() {
        // A single call removes the listener from every sensor it was registered for.
        sensorManager.unregisterListener(rawEventListener)
    }

    protected abstract fun processSensorData(sensorType: Int, values: FloatArray, dt: Long,
                                             currentTimestamp: Long): SensorEventType?

    private inner class RawEventListener : android.hardware.SensorEventListener {
        private var currentTimestamp: Long = 0
        private var lastTimestamp: Long = 0
        private var dt: Long = 0

        override fun onSensorChanged(event: android.hardware.SensorEvent) {
            currentTimestamp = TimeUnit.NANOSECONDS.toMicros(event.timestamp)
            // The first callback only records its timestamp, so no event is produced until a
            // second callback arrives.
            if (lastTimestamp != 0L) {
                dt = currentTimestamp - lastTimestamp

                // Subclasses may return null to suppress an event; the timestamp still advances
                // below, so the next gap is measured from this callback.
                val sensorData = processSensorData(event.sensor.type, event.values, dt, currentTimestamp)
                if (sensorData != null)  pushDataIntoBackgroundThread(sensorData)
            }
            lastTimestamp = currentTimestamp
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }

        private fun pushDataIntoBackgroundThread(sensorData: SensorEventType) {
            processor.onNext(sensorData)
        }
    }
}
