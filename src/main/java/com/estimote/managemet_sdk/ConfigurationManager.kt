/*
 * Entry point that builds the management SDK's Dagger graph in its constructor and injects the
 * legacy settings manager, cloud manager and scanning stack. All three are set once construction
 * returns, and each instance builds its own graph, so two managers share nothing.
 */
package com.estimote.managemet_sdk

import android.content.Context
import com.estimote.internal_plugins_api.cloud.CloudManager
import com.estimote.internal_plugins_api.legacy_settings.LegacySettingsManager
import com.estimote.internal_plugins_api.scanning_stack.ScanningStack
import com.estimote.managemet_sdk.dagger.DaggerManagementSDKComponent
import com.estimote.managemet_sdk.dagger.ManagementSDKModule
import javax.inject.Inject

class ConfigurationManager(context: Context) {
    @Inject
    lateinit var legacySettingsManager: LegacySettingsManager

    @Inject
    lateinit var cloudManager: CloudManager

    @Inject
    lateinit var scanningStack: ScanningStack

    init {
        DaggerManagementSDKComponent.builder()
                .managementSDKModule(ManagementSDKModule(context))
                .build()
                .inject(this)
    }
}
