/*
 * Dagger module joining three parts. The CloudManager comes from the cloud plugin's own graph
 * through CloudManagerFactory, while the settings manager and scanning stack wrap coresdk's
 * BeaconManager. Each of those two gets its own BeaconManager built from the same context, and
 * every binding is a singleton of the component.
 */
package com.estimote.managemet_sdk.dagger

import android.content.Context
import com.estimote.cloud_plugin.CloudManagerFactory
import com.estimote.coresdk.service.BeaconManager
import com.estimote.internal_plugins_api.cloud.CloudManager
import com.estimote.internal_plugins_api.legacy_settings.LegacySettingsManager
import com.estimote.internal_plugins_api.scanning_stack.ScanningStack
import com.estimote.managemet_sdk.legacy.LegacyScanningStack
import com.estimote.managemet_sdk.legacy.LegacySettingsManagerImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ManagementSDKModule(private val context: Context) {

    @Provides
    @Singleton
    fun provideCloudManager(): CloudManager = CloudManagerFactory().create(context)

    @Provides
    @Singleton
    fun provideLegacySettingsManager(): LegacySettingsManager = LegacySettingsManagerImpl(BeaconManager(context))

    @Provides
    @Singleton
    fun provideLegacyScanningStack(): ScanningStack = LegacyScanningStack(BeaconManager(context))
}
