/*
 * Fills a ConfigurationManager's injected fields from ManagementSDKModule's bindings, with
 * singleton scope.
 */
package com.estimote.managemet_sdk.dagger

import com.estimote.managemet_sdk.ConfigurationManager
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [ManagementSDKModule::class])
interface ManagementSDKComponent {
    fun inject(configurationManager: ConfigurationManager)
}
