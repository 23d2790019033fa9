/*
 * Supplies fixed BLE discovery configurations, each with zero report delay and matchMode 1.
 */
package com.galrivo.android.location.modules.network

import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.location.modules.fingerprinting.config.BleDiscoveryConfig

class ConfigModuleImpl : ConfigModule {
	override val bleDiscoveryConfigBalanced by provideSingleton {
		BleDiscoveryConfig(
			scanReportDelay = 0L,
			scanMode = 1,
			matchMode = 1
		)
	}

	/**
	 * Matches the balanced configuration except for scanMode, which is 0 here instead of 1.
	 */
	override val bleDiscoveryConfigLowPower by provideSingleton {
		BleDiscoveryConfig(
			scanReportDelay = 0,
			scanMode = 0,
			matchMode = 1
		)
	}
}
