/*
 * Wraps the raw BLE device stream, drops devices whose id fails bssidFilter and shares the result
 * among subscribers. The filter is read again for each emitted device, so assigning a new pattern
 * affects later devices without resubscribing.
 */
package com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.filtered

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.BleDiscoveryController

import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

internal class FilteredBleDiscoveryControllerImpl(
        bleDiscoveryController: BleDiscoveryController
) : FilteredBleDiscoveryController {
    override val discoveredDevices: Observable<BleDiscoveryController.DiscoveredDevice>

    override var bssidFilter: Pattern? = null
    private val isActivated: AtomicBoolean = AtomicBoolean(false)
    override val isActive: Boolean get() = isActivated.get()

    init {
        discoveredDevices = bleDiscoveryController.discoveredDevices
                .doOnSubscribe { isActivated.set(true) }
                .doOnEach { isActivated.set(false) }
                .filter { shouldBeKept(it) }
                .share()
    }

    /**
     * A null filter keeps every device. Otherwise find() accepts a match anywhere in the id:
     * pattern "AB" keeps id "12AB34". Anchor the pattern with ^ and $ to require a full match.
     */
    private fun shouldBeKept(device: BleDiscoveryController.DiscoveredDevice): Boolean =
            bssidFilter?.matcher(device.id)?.find() ?: true
}
