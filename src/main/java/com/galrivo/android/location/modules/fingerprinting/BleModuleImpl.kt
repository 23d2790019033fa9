/*
 * Builds the BLE module's dependencies inside provideSingleton delegates. Each filtered controller
 * wraps the raw controller of the same profile, which it takes from LocationFactory.instance
 * rather than from this object's own property. Raw controllers are Nordic Eddystone controllers
 * configured from the factory's per-profile BleDiscoveryConfig. The class is open, so subclasses
 * can override any of these.
 */
package com.galrivo.android.location.modules.fingerprinting

import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.fingerprinting.config.BleDiscoveryConfig
import com.galrivo.android.location.modules.fingerprinting.core.wrapper.CoreWrapper
import com.galrivo.android.location.modules.fingerprinting.core.wrapper.CoreWrapperNativeImpl
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.filtered.FilteredBleDiscoveryController
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.filtered.FilteredBleDiscoveryControllerImpl
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.BleDiscoveryController
import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.raw.nordic.NordicEddystoneBleDiscoveryController

open class BleModuleImpl : BleModule {

    /**
     * The raw controller is read from the factory, not from this.bleDiscoveryControllerBalanced.
     * Both are the same object only if the factory returns this module's instance.
     */
    override val filteredBleDiscoveryControllerBalanced: FilteredBleDiscoveryController by provideSingleton{
        FilteredBleDiscoveryControllerImpl(LocationFactory.instance.bleDiscoveryControllerBalanced)
    }

    /**
     * The config also comes from the factory, so the balanced and low-power controllers differ
     * only in the BleDiscoveryConfig they receive.
     */
    override val bleDiscoveryControllerBalanced: BleDiscoveryController by provideSingleton{
        val config: BleDiscoveryConfig = LocationFactory.instance.bleDiscoveryConfigBalanced
            NordicEddystoneBleDiscoveryController(config)
    }

    override val filteredBleDiscoveryControllerLowPower: FilteredBleDiscoveryController by provideSingleton{
        FilteredBleDiscoveryControllerImpl(LocationFactory.instance.bleDiscoveryControllerLowPower)
    }

    override val bleDiscoveryControllerLowPower: BleDiscoveryController by provideSingleton{
        val config: BleDiscoveryConfig = LocationFactory.instance.bleDiscoveryConfigLowPower
            NordicEddystoneBleDiscoveryController(config)
    }

    /**
     * Because this is a var, the delegate from provideSingleton must also accept assignment.
     * CoreWrapperNativeImpl is only the starting value.
     */
    override var coreWrapper: CoreWrapper by provideSingleton {
        CoreWrapperNativeImpl()
    }

}
