/*
 * Runs a Nordic BLE scan with settings from BleDiscoveryConfig and turns each scan result that the
 * Eddystone parser accepts into a DiscoveredDevice. rawDiscoveredDevices starts a scan when
 * subscribed and stops it when cancelled. discoveredDevices maps, drops nulls and shares that
 * stream.
 */
package com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.nordic

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.filterNotNull
import com.galrivo.android.location.modules.fingerprinting.config.BleDiscoveryConfig
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.BleDiscoveryController

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

/**
 * Use this class to search only for Eddystone frames.
 */
internal class NordicEddystoneBleDiscoveryController constructor(
    bleDiscoveryConfig: BleDiscoveryConfig
) : BleDiscoveryController {

    /**
     * With a nonzero report delay the scanner delivers results in batches through
     * onBatchScanResults rather than one by one, which is why the callback forwards both.
     */
    private val scanSettings: ScanSettings = ScanSettings.Builder()
        .setMatchMode(bleDiscoveryConfig.matchMode)
        .setScanMode(bleDiscoveryConfig.scanMode)
        .setReportDelay(bleDiscoveryConfig.scanReportDelay)
        .setUseHardwareBatchingIfSupported(false)
        .build()

    private val bluetoothLeScanner: BluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner()
    /**
     * Each subscription creates its own callback, so stopScan removes exactly the scan that this
     * subscription started.
     */
    private val rawDiscoveredDevices: Observable<ScanResult> = Observable.create { emitter ->
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                super.onScanResult(callbackType, result)
                emitter.onNext(result)
            }

            // Every result in a batch is emitted separately, so downstream sees the same
            // single-device events in either delivery mode.
            override fun onBatchScanResults(results: List<ScanResult>) {
                super.onBatchScanResults(results)
                results.forEach { scanResult ->
                    emitter.onNext(scanResult)
                }
            }
        }
        // Disposing the emitter stops the scan tied to this callback.
        emitter.setCancellable { bluetoothLeScanner.stopScan(callback) }
        // Because the filter list is null, the scanner passes every advertisement through, and
        // only the parser screens out non-Eddystone frames.
        bluetoothLeScanner.startScan(null, scanSettings, callback)
    }

    override val discoveredDevices: Observable<BleDiscoveryController.DiscoveredDevice> = rawDiscoveredDevices
        .map { toDiscoveredDevice(it) }
        .filterNotNull()
        .share()

    /**
     * This is initialized after discoveredDevices. That works only because the map lambda reads it
     * when results arrive, after construction has finished.
     */
    private val eddystoneBeaconParser = EddystoneBeaconParser()

    /**
     * Frames the parser rejects with InvalidBeacon become null, and filterNotNull removes them. A
     * malformed advertisement therefore does not end the stream with an error, but any other
     * exception from the parser still propagates.
     */
    private fun toDiscoveredDevice(scanResult: ScanResult): BleDiscoveryController.DiscoveredDevice? {
        var discoveredDevice: BleDiscoveryController.DiscoveredDevice?

        try {
            discoveredDevice = eddystoneBeaconParser.getDiscoveredDevice(scanResult)
        } catch (beacon: EddystoneBeaconParser.InvalidBeacon) {
            discoveredDevice = null
        }

        return discoveredDevice
    }
}
