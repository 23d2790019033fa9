/*
 * Declares the BLE fingerprinting dependencies: a raw and a filtered discovery controller for each
 * of two power profiles, balanced and low power, plus a core wrapper.
 */
package com.galrivo.android.location.modules.fingerprinting

import com.galrivo.android.location.modules.fingerprinting.core.wrapper.CoreWrapper
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.filtered.FilteredBleDiscoveryController
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.BleDiscoveryController

interface BleModule {

    /**
     * Controller that wraps the raw balanced controller and provides
     * filtered observables.
     */
    val filteredBleDiscoveryControllerBalanced: FilteredBleDiscoveryController

    /**
     * Raw controller for the balanced profile, which the balanced filtered controller wraps.
     */
    val bleDiscoveryControllerBalanced: BleDiscoveryController

    val filteredBleDiscoveryControllerLowPower: FilteredBleDiscoveryController

    val bleDiscoveryControllerLowPower: BleDiscoveryController

    /**
     * Declared var, so the core wrapper can be replaced after the module exists.
     */
    var coreWrapper: CoreWrapper
}
