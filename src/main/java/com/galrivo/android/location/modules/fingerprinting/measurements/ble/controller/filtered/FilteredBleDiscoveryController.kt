package com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.filtered

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.BleDiscoveryController

import java.util.regex.Pattern

/**
 * Discovers filtered Bluetooth Low Energy devices.
 */
interface FilteredBleDiscoveryController {
    /**
     * Discovered devices Observable. RAW devices from scan which meet filtering criteria,
     * without any deduplication mechanism (mostly by [BleDiscoveryController.DiscoveredDevice.id], same device,
     * can be emitted many times).
     *
     * Subscription lifecycle is tied to start/stop BLE scan events. Client can subscribe to this
     * Observable as many times as you want, result is shared (similar to ConnectableObservable).
     */
    val discoveredDevices: Observable<BleDiscoveryController.DiscoveredDevice>

    /**
     * Regexp based filter. By this filter results from BLE scanning are filtered.
     */
    var bssidFilter: Pattern?

    /**
     * Indicates is scanning activated or no and discoveredDevices Observable has subscribed listener.
     */
    val isActive: Boolean
}
