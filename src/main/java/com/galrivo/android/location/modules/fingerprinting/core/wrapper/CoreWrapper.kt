/*
 * Declares the contract between the location module and a core positioning engine. Callers feed it
 * raw sensor samples and radio signal readings, ask it for positions after steps or measurements,
 * and use it as a factory for fingerprints, measurements, attitude filters and graph positions.
 * Every position-returning method is nullable, so callers must handle the case where no position
 * is available, for example before the engine exists.
 */
package com.galrivo.android.location.modules.fingerprinting.core.wrapper

import com.galrivo.android.core.IAttitudeFilter
import com.galrivo.android.core.IFingerprint
import com.galrivo.android.core.IGraphPosition
import com.galrivo.android.core.IMeasurement
import com.galrivo.android.core.IPosition
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.BleDiscoveryController

interface CoreWrapper {
    fun getFingerprintBasedPosition(fingerprint: IFingerprint): IPosition?
    fun updateDirection(currentDirection: Float)
    fun updateYaw(currentYaw: Float)
    fun reset()
    /**
     * Receives the byte arrays the engine is built from; the native implementation ignores an
     * empty list and keeps its previous state.
     */
    fun createCoreService(result: ArrayList<ByteArray>)

    /**
     * Feeds one 3D sample to step detection and returns the engine's verdict for that sample.
     */
    fun wasStepMade(sensorData: com.galrivo.android.location.modules.sensors.events.Sensor3DEvent): Boolean
    fun onMagnetometerUpdate(sensorData: com.galrivo.android.location.modules.sensors.events.Sensor3DEvent)
    fun onMagnetometerUncalibratedUpdate(sensorData: com.galrivo.android.location.modules.sensors.events.Sensor6DEvent)
    fun onGyroUpdate(sensorData: com.galrivo.android.location.modules.sensors.events.Sensor3DEvent)
    fun onAccelerometerUpdate(sensorData: com.galrivo.android.location.modules.sensors.events.Sensor3DEvent)
    fun onLinearAccelerometerUpdate(event: com.galrivo.android.location.modules.sensors.events.Sensor3DEvent)
    fun onRotationUpate(event: com.galrivo.android.location.modules.sensors.events.SensorRotationEvent)
    fun onGameRotationUpdate(event: com.galrivo.android.location.modules.sensors.events.SensorEvent)
    fun onBuiltInStep(event: com.galrivo.android.location.modules.sensors.events.Sensor1DEvent)
    fun updateStep(): IPosition?
    fun getAbsolutePosition(): IPosition?
    fun createBinaryFingerprint(position: IGraphPosition, measurements: ArrayList<IMeasurement>): String
    fun createFingerprint(measurements: ArrayList<IMeasurement>): IFingerprint
    fun getMeasurementForSignalEntry(discoveredDevice: BleDiscoveryController.DiscoveredDevice): IMeasurement
    /**
     * Produces one measurement per discovered device, in the collection's iteration order.
     */
    fun getMeasurementsForSignalEntries(signalsForFingerprint: Collection<BleDiscoveryController.DiscoveredDevice>): ArrayList<IMeasurement>
    /**
     * Turns one signal reading into a measurement, passes it to the engine and returns any
     * resulting position.
     */
    fun updateMeasurement(ssid: String?, bssid: String, rssi: Int): IPosition?
    fun createAttitudeFilter(accX: Float, accY: Float, accZ: Float, initialAngle: Float): IAttitudeFilter
    fun createPositionWithParameters(nodeId: Long, mapUuid: String, buildingUuid: String): IGraphPosition
}
