/*
 * Callback contract with the same single method as FingerprintCreatorListener, taking discovered
 * BLE devices.
 */
package com.galrivo.android.location.listeners

import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.BleDiscoveryController

interface MeasurementListener {
    fun onDeviceDiscovered(discoveredDevice: BleDiscoveryController.DiscoveredDevice)
}
