/*
 * Builds the cloud plugin's Dagger graph from a context and returns the CloudManager injected into
 * this factory. Each create call builds a fresh graph, so its singletons are not shared between
 * calls.
 */
package com.estimote.cloud_plugin

import android.content.Context
import com.estimote.cloud_plugin.internal.dagger.CloudPluginModule
import com.estimote.cloud_plugin.internal.dagger.DaggerCloudPluginComponent
import com.estimote.internal_plugins_api.cloud.CloudManager
import javax.inject.Inject

class CloudManagerFactory {
    @Inject
    lateinit var cloudManager: CloudManager

    fun create(context: Context): CloudManager {
        DaggerCloudPluginComponent.builder()
                .cloudPluginModule(CloudPluginModule(context))
                .build()
                .inject(this)
        return cloudManager
    }
}
