/*
 * Dagger module for the cloud plugin's graph, in which every binding is a singleton of its
 * component. The caller's context is reduced to the application context, which yields the
 * SharedPreferences that AuthorizationHeaderInterceptor reads. CloudRestApiFactory is built by
 * injection from Gson and the three header interceptors, and it yields the REST API that
 * CloudManagerImpl wraps.
 */
package com.estimote.cloud_plugin.internal.dagger

import android.content.Context
import android.content.SharedPreferences
import com.estimote.cloud_plugin.internal.CloudManagerImpl
import com.estimote.cloud_plugin.internal.rest.CloudRestApi
import com.estimote.cloud_plugin.internal.rest.CloudRestApiFactory
import com.estimote.cloud_plugin.internal.rest.gson.GsonFactory
import com.estimote.internal_plugins_api.cloud.CloudManager
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class CloudPluginModule(private val context: Context) {

    /**
     * The application context keeps this singleton from holding an Activity. The JvmName pins the
     * JVM name of each internal method, because the Java factory classes call methods such as
     * provideSharedPreferences$cloud_plugin_release by exactly that name.
     */
    @Provides
    @Singleton
    @JvmName("provideApplicationContext\$cloud_plugin_release")
    internal fun provideApplicationContext(): Context = context.applicationContext

    @Provides
    @Singleton
    @JvmName("provideGson\$cloud_plugin_release")
    internal fun provideGson(): Gson = GsonFactory().createGson()

    /**
     * Credentials are read from this private file under the keys app_id and app_token, so the host
     * app must write them here before requests carry them.
     */
    @Provides
    @Singleton
    @JvmName("provideSharedPreferences\$cloud_plugin_release")
    internal fun provideSharedPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @Provides
    @Singleton
    @JvmName("provideCloudRestApi\$cloud_plugin_release")
    internal fun provideCloudRestApi(cloudRestApiFactory: CloudRestApiFactory): CloudRestApi = cloudRestApiFactory.create()

    @Provides
    @Singleton
    @JvmName("provideCloudManager\$cloud_plugin_release")
    internal fun provideCloudManager(restApi: CloudRestApi): CloudManager = CloudManagerImpl(restApi)

    companion object {
        const val PREFERENCES_NAME = "estimote_cloud"
    }
}
