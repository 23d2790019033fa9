/*
 * Fills a CloudManagerFactory's injected fields from CloudPluginModule's bindings, with singleton
 * scope.
 */
package com.estimote.cloud_plugin.internal.dagger

import com.estimote.cloud_plugin.CloudManagerFactory
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [CloudPluginModule::class])
interface CloudPluginComponent {
    fun inject(cloudManagerFactory: CloudManagerFactory)
}
