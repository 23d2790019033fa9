/*
 * Acts as a zero-argument function that yields a filtered BLE discovery controller, looking it up
 * in LocationFactory on each invocation.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.filtered.FilteredBleDiscoveryController

internal object ForegroundPositioningServiceDiscoveryControllerClosure2 : () -> FilteredBleDiscoveryController {
    override fun invoke(): FilteredBleDiscoveryController {
        // Returns the balanced variant only.
        return LocationFactory.getInstance().filteredBleDiscoveryControllerBalanced
    }
}
