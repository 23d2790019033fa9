/*
 * Generates random devices on a timer instead of scanning, using the same subscribe-tracking and
 * sharing chain as the real filtered controller.
 */
package com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.filtered

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.BleDiscoveryController

import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

internal class MockedFilteredBleDiscoveryController : FilteredBleDiscoveryController {
    /**
     * getRandomDevice is passed as a factory, so each emission builds a fresh device, with a
     * one-second period given to repeat.
     */
    private val mockedBleDevices: Observable<BleDiscoveryController.DiscoveredDevice> =
        Observable.repeat({ getRandomDevice() }, null, 1, TimeUnit.SECONDS, false)

    /**
     * subscribeOn hands the subscription work to the common cached executor rather than the
     * subscribing thread. The stream is shared among subscribers.
     */
    override val discoveredDevices: Observable<BleDiscoveryController.DiscoveredDevice> = mockedBleDevices
        .subscribeOn(CommonFactory.instance.cachedExecutor)
        .doOnSubscribe { isActivated.set(true) }
        .doOnEach { isActivated.set(false) }
        .share()

    /**
     * A new Random is created on each call. Id, address and name are independent random integers
     * turned into strings, so ids rarely repeat between emissions.
     */
    private fun getRandomDevice(): BleDiscoveryController.DiscoveredDevice = Random().let {
        BleDiscoveryController.DiscoveredDevice(
            id = it.nextInt().toString(),
            address = it.nextInt().toString(),
            name = it.nextInt().toString(),
            rssi = 12
        )
    }

    override var bssidFilter: Pattern? = null
    private val isActivated: AtomicBoolean = AtomicBoolean(false)
    override val isActive: Boolean get() = isActivated.get()
}
