package com.galrivo.android.location.modules.network

import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.location.modules.fingerprinting.config.BleDiscoveryConfig

class ConfigModuleImpl : ConfigModule {
	override val bleDiscoveryConfigBalanced by provideSingleton {
		BleDiscoveryConfig(
			scannerWindow = 0L,
			cutoffPercentile = 1,
			ignoredLastRssiRecordsCount = 1
		)
	}

	override val bleDiscoveryConfigLowPower by provideSingleton {
		BleDiscoveryConfig(
			scannerWindow = 0,
			cutoffPercentile = 0,
			ignoredLastRssiRecordsCount = 1
		)
	}
}
