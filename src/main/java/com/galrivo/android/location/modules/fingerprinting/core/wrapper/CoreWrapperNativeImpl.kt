/*
 * Implements CoreWrapper by forwarding calls to a native-backed ICoreService and building
 * measurements and fingerprints through static factories. The native library is loaded when an
 * instance is created, and the service exists only after createCoreService receives a non-empty
 * list. Until then, every delegating call returns null or false or does nothing, while the factory
 * methods still work because they never touch the service. Several sensor callbacks are empty, so
 * only the magnetometer, gyroscope and step-detection samples reach the engine.
 */
package com.galrivo.android.location.modules.fingerprinting.core.wrapper

import com.galrivo.android.core.IAttitudeFilter
import com.galrivo.android.core.ICoreService
import com.galrivo.android.core.IFingerprint
import com.galrivo.android.core.IFingerprintBuilder
import com.galrivo.android.core.IGraphPosition
import com.galrivo.android.core.IMeasurement
import com.galrivo.android.core.IPosition
import com.galrivo.android.location.modules.fingerprinting.core.CoreServiceLoader
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.BleDiscoveryController

internal class CoreWrapperNativeImpl : CoreWrapper {

    /**
     * The library must be loaded before any ICoreService or factory call; CoreServiceLoader makes
     * repeated construction cheap.
     */
    init {
        CoreServiceLoader.load()
    }

    /**
     * Null until a non-empty list reaches createCoreService; the safe calls below depend on this.
     */
    private var coreService: ICoreService? = null

    override fun getFingerprintBasedPosition(fingerprint: IFingerprint): IPosition? =
        coreService?.getFingerprintBasedPosition(fingerprint)

    override fun updateDirection(currentDirection: Float) {
        coreService?.updateDirection(currentDirection)
    }

    override fun updateYaw(currentYaw: Float) {
        coreService?.updateYaw(currentYaw)
    }

    override fun reset() {
        coreService?.reset()
    }

    override fun createCoreService(result: ArrayList<ByteArray>) {
        // An empty list leaves the current service unchanged, neither cleared nor replaced, while
        // any later non-empty list replaces it.
        if (result.isNotEmpty())
            coreService = ICoreService.createCoreService(result)
    }

    /**
     * Falls back to false when no service exists, so no step is ever reported before
     * initialisation.
     */
    override fun wasStepMade(sensorData: com.galrivo.android.location.modules.sensors.events.Sensor3DEvent): Boolean {
        return coreService?.wasStepMade(
            sensorData.x,
            sensorData.y,
            sensorData.z,
            sensorData.timestamp
        ) ?: false
    }

    override fun onMagnetometerUpdate(sensorData: com.galrivo.android.location.modules.sensors.events.Sensor3DEvent) {
        coreService?.onMagnetometerUpdate(
            sensorData.x,
            sensorData.y,
            sensorData.z,
            sensorData.timestamp
        )
    }

    /**
     * Uncalibrated magnetometer samples are dropped here and not forwarded.
     */
    override fun onMagnetometerUncalibratedUpdate(sensorData: com.galrivo.android.location.modules.sensors.events.Sensor6DEvent) {
    }

    override fun onGyroUpdate(sensorData: com.galrivo.android.location.modules.sensors.events.Sensor3DEvent) {
        coreService?.onGyroUpdate(
            sensorData.x,
            sensorData.y,
            sensorData.z,
            sensorData.timestamp
        )
    }

    /**
     * Accelerometer, linear acceleration, rotation, game rotation and built-in step events are
     * likewise dropped.
     */
    override fun onAccelerometerUpdate(sensorData: com.galrivo.android.location.modules.sensors.events.Sensor3DEvent) {
    }

    override fun onLinearAccelerometerUpdate(event: com.galrivo.android.location.modules.sensors.events.Sensor3DEvent) {
    }

    override fun onRotationUpate(event: com.galrivo.android.location.modules.sensors.events.SensorRotationEvent) {
    }

    override fun onGameRotationUpdate(event: com.galrivo.android.location.modules.sensors.events.SensorEvent) {
    }


    override fun onBuiltInStep(event: com.galrivo.android.location.modules.sensors.events.Sensor1DEvent) {
    }

    override fun updateStep(): IPosition? = coreService?.updateStep()

    override fun getAbsolutePosition(): IPosition?
            = coreService?.getAbsolutePosition()

    /**
     * Attaches the graph position before the measurements, then serialises the result with
     * buildBinary.
     */
    override fun createBinaryFingerprint(
        position: IGraphPosition,
        measurements: ArrayList<IMeasurement>
    ): String {
        val iFingerprintBuilder = IFingerprintBuilder.create()
        iFingerprintBuilder.setGraphPosition(position)
        iFingerprintBuilder.addMeasurementsList(measurements)
        return iFingerprintBuilder.buildBinary()
    }


    /**
     * Same as createBinaryFingerprint but without a graph position, returning the fingerprint
     * object instead of a string.
     */
    override fun createFingerprint(measurements: ArrayList<IMeasurement>): IFingerprint {
        val iFingerprintBuilder = IFingerprintBuilder.create()
        iFingerprintBuilder.addMeasurementsList(measurements)
        return iFingerprintBuilder.build()
    }

    // Adds every non-null measurement to the builder.
    private fun IFingerprintBuilder.addMeasurementsList(measurements: ArrayList<IMeasurement>) {
        // For an empty list the range is 0..-1, so the loop body never runs and the builder stays
        // unchanged.
        for (i in 0..measurements.lastIndex) {
            measurements.getOrNull(i)?.let { addMeasurement(it) }
        }
    }

    /**
     * Stamps the measurement with wall-clock milliseconds, while updateMeasurement uses
     * microseconds from System.nanoTime, so the two kinds of measurement carry different time
     * bases.
     */
    override fun getMeasurementForSignalEntry(discoveredDevice: BleDiscoveryController.DiscoveredDevice): IMeasurement =
        createMeasurementWithParams(discoveredDevice.id, discoveredDevice.rssi.toFloat(), System.currentTimeMillis())

    /**
     * An empty collection yields an empty list, and each device gets its own timestamp at the
     * moment it is converted.
     */
    override fun getMeasurementsForSignalEntries(
        signalsForFingerprint: Collection<BleDiscoveryController.DiscoveredDevice>
    ): ArrayList<IMeasurement> =
        ArrayList(signalsForFingerprint.map { getMeasurementForSignalEntry(it) })

    override fun updateMeasurement(
        ssid: String?,
        bssid: String,
        rssi: Int
    ): IPosition? {
        // Converts nanoseconds to microseconds: 5_000_000_000 ns becomes 5_000_000.
        val timestamp = System.nanoTime() / 1000
        // The measurement is built even when no service exists; the result is then null.
        return coreService?.updateMeasurement(
                createMeasurementWithParams(bssid, rssi.toFloat(), timestamp)
            )
    }

    private fun createMeasurementWithParams(
        bssid: String,
        rssi: Float,
        timestamp: Long
    ): IMeasurement {
        return IMeasurement.createMeasurementWithParams(bssid, rssi, timestamp)
    }

    /**
     * Attitude filters and graph positions come from static factories and do not need coreService.
     */
    override fun createAttitudeFilter(accX: Float, accY: Float, accZ: Float, initialAngle: Float): IAttitudeFilter =
        IAttitudeFilter.createAttitudeFilter(accX, accY, accZ, initialAngle)

    override fun createPositionWithParameters(nodeId: Long, mapUuid: String, buildingUuid: String): IGraphPosition =
        IGraphPosition.createPositionWithParameters(nodeId, mapUuid, buildingUuid)
}
