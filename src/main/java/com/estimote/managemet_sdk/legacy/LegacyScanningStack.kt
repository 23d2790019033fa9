/*
 * Adapts coresdk's callback-based discovery to a Single. The listener is set first, then a cancel
 * hook is registered, and only then does connect start discovery.
 */
package com.estimote.managemet_sdk.legacy

import com.estimote.coresdk.recognition.packets.ConfigurableDevice
import com.estimote.coresdk.service.BeaconManager
import com.estimote.internal_plugins_api.scanning_stack.ScanningStack
import io.reactivex.Single

/** Discovers configurable devices with coresdk's BeaconManager: the devices heard in one scan. */
internal class LegacyScanningStack(private val beaconManager: BeaconManager) : ScanningStack {

    override fun discoveryConfigurableDevices(): Single<Collection<ConfigurableDevice>> =
            Single.create { emitter ->
                beaconManager.setConfigurableDevicesListener { devices -> emitter.onSuccess(devices) }
                // RxJava runs this on dispose and also after onSuccess, so discovery stops and the
                // manager disconnects after the first list. Later listener calls are ignored by
                // the emitter.
                emitter.setCancellable {
                    beaconManager.stopConfigurableDevicesDiscovery()
                    beaconManager.disconnect()
                }
                beaconManager.connect { beaconManager.startConfigurableDevicesDiscovery() }
            }
}
