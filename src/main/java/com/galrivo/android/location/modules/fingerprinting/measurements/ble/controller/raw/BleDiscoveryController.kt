package com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw

import com.galrivo.android.common.reactive.Observable

/**
 * Discovers unfiltered, RAW Bluetooth Low Energy devices.
 */
interface BleDiscoveryController {
    /**
     * Discovered devices Observable. RAW devices from scan, without any deduplication mechanism
     * (mostly by [DiscoveredDevice.id], same device, can be emitted many times).
     *
     * Subscription lifecycle is tied to start/stop BLE scan events. Client can subscribe to this
     * Observable as many times as he want, result is shared (similar to ConnectableObservable).
     */
    val discoveredDevices: Observable<DiscoveredDevice>

    /**
     * Represents discovered BLE device.
     */
    data class DiscoveredDevice(
            /**
             * Device id, usually unique id in system.
             */
            val id: String,
            /**
             * Device address, usually MAC address.
             */
            val address: String,
            /**
             * Device user friendly name.
             */
            val name: String?,
            /**
             * Received Signal Strength Indicator.
             */
            val rssi: Int
    )
}
