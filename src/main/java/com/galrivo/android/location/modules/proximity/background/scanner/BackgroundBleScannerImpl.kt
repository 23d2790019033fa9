/*
 * Runs one background scan step: it checks proximity settings, then location requirements, then
 * listens to low-power BLE discovery for a device matching the configured beacon regex. The first
 * match starts the background service controller. Every collaborator is taken from LocationFactory
 * when the scanner is constructed.
 */
package com.galrivo.android.location.modules.proximity.background.scanner

import android.util.Log
import com.galrivo.android.common.model.BeaconRegex
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.BleDiscoveryController
import java.util.concurrent.TimeUnit

class BackgroundBleScannerImpl : BackgroundBleScanner {

    private val measurementsController: BleDiscoveryController = LocationFactory.getInstance().bleDiscoveryControllerLowPower
    private val locationRequirementsHelper = LocationFactory.getInstance().locationReqirementsHelper
    private val proximitySettings = LocationFactory.getInstance().proximitySettings
    private val backgroundServiceController = LocationFactory.getInstance().backgroundServiceController

    /**
     * Lazy, so the regex is read when the first discovered device is filtered rather than at
     * construction; an unset regex passes null to BeaconRegex.
     */
    private val knownBeacons by lazy { BeaconRegex(proximitySettings.beaconRegex.getOrNull()) }

    /**
     * Built as settings check, then location requirements, then scan, chained with onCompleteNext
     * in that order.
     */
    override fun start(): Observable<BleDiscoveryController.DiscoveredDevice> =
            assertProximitySettings()
                .onCompleteNext(locationRequirementsHelper.require())
                .onCompleteNext(scan())

    /**
     * Fails when background use is off or unset (unset counts as false) or when no beacon regex is
     * set. Otherwise it emits a single Unit and completes.
     */
    private fun assertProximitySettings(): Observable<Unit> = Observable.create { emitter ->
        if (proximitySettings.backgroundEnabled.getOrDefault(false).not()) {
            emitter.onError(IllegalStateException("Background is disabled"))
        } else if (proximitySettings.beaconRegex.isSet().not()) {
            emitter.onError(IllegalStateException("Beacon regex is not set"))
        } else {
            emitter.onNext(Unit)
            emitter.onComplete()
        }
    }

    // Emits the first known beacon, or completes silently when none is found before the timeout.
    private fun scan(): Observable<BleDiscoveryController.DiscoveredDevice> =
            measurementsController
                    .discoveredDevices
                    .filter { isKnownBeacon(it) }
                    .timeout(FIRST_BEACON_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .completeOnError()
                    .first()
                    .doOnNext {
                        Log.d("BACKGROUND-SCAN", "starting sticky service")
                        backgroundServiceController.start()
                    }

    /**
     * A null from isKnownBssid counts as not known, so that device is filtered out.
     */
    private fun isKnownBeacon(it: BleDiscoveryController.DiscoveredDevice) = knownBeacons.isKnownBssid(it.id) ?: false

    companion object {
        private const val FIRST_BEACON_TIMEOUT_SECONDS = 4L
    }
}
