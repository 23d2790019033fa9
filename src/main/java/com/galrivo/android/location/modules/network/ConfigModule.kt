/*
 * Exposes two BLE discovery configurations, one named balanced and one named low power.
 */
package com.galrivo.android.location.modules.network

import com.galrivo.android.location.modules.fingerprinting.config.BleDiscoveryConfig

interface ConfigModule {
	val bleDiscoveryConfigBalanced: BleDiscoveryConfig
	val bleDiscoveryConfigLowPower: BleDiscoveryConfig
}
