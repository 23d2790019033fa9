/*
 * Callback contract through which a discovered BLE device is passed on for fingerprint creation.
 */
package com.galrivo.android.location.listeners

import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.BleDiscoveryController

interface FingerprintCreatorListener {
    fun onDeviceDiscovered(discoveredDevice: BleDiscoveryController.DiscoveredDevice)
}
