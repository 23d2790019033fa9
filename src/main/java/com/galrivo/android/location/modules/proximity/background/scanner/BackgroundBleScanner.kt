/*
 * Declares a background BLE scan that callers start and observe as a stream of discovered devices.
 */
package com.galrivo.android.location.modules.proximity.background.scanner

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.BleDiscoveryController

interface BackgroundBleScanner {

    fun start(): Observable<BleDiscoveryController.DiscoveredDevice>
}
