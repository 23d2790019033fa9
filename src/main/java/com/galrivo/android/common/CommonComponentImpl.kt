/*
 * Concrete CommonComponent. Each module interface is delegated to its own Impl instance, created
 * once when this component is constructed, so replacing the component replaces every module
 * instance. The component itself adds the application context, the alarm manager, the network
 * config and three OkHttp builders that layer on each other. The base builder sets timeouts, the
 * unauthorized builder is the base unchanged, and the authorized builder adds the response cache
 * and the API-key header.
 */
package com.galrivo.android.common

import android.app.AlarmManager
import android.content.Context
import com.galrivo.android.common.exceptions.UninitializedSdkException
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.converter.ConverterModule
import com.galrivo.android.common.modules.converter.ConverterModuleImpl
import com.galrivo.android.common.modules.device.DeviceIdGeneratorModule
import com.galrivo.android.common.modules.device.DeviceIdGeneratorModuleImpl
import com.galrivo.android.common.modules.encoder.EncoderModule
import com.galrivo.android.common.modules.encoder.EncoderModuleImpl
import com.galrivo.android.common.modules.internal.amazon.AmazonModule
import com.galrivo.android.common.modules.internal.amazon.AmazonModuleImpl
import com.galrivo.android.common.modules.internal.broadcast.BroadcastModule
import com.galrivo.android.common.modules.internal.broadcast.BroadcastModuleImpl
import com.galrivo.android.common.modules.internal.network.CacheModule
import com.galrivo.android.common.modules.internal.network.CacheModuleImpl
import com.galrivo.android.common.modules.internal.network.ImagesApiModule
import com.galrivo.android.common.modules.internal.network.ImagesApiModuleImpl
import com.galrivo.android.common.modules.internal.network.JsonMapperModule
import com.galrivo.android.common.modules.internal.network.JsonMapperModuleImpl
import com.galrivo.android.common.modules.internal.network.TrafficApiModule
import com.galrivo.android.common.modules.internal.network.TrafficApiModuleImpl
import com.galrivo.android.common.modules.internal.network.TrafficConfigModule
import com.galrivo.android.common.modules.internal.network.TrafficConfigModuleImpl
import com.galrivo.android.common.modules.internal.network.config.NetworkConfig
import com.galrivo.android.common.modules.internal.network.interceptors.DynamicHeaderIncerceptor
import com.galrivo.android.common.modules.internal.settings.SettingsModule
import com.galrivo.android.common.modules.internal.settings.SettingsModuleImpl
import com.galrivo.android.common.modules.permissions.PermissionsModule
import com.galrivo.android.common.modules.permissions.PermissionsModuleImpl
import com.galrivo.android.common.modules.reactive.SchedulersModule
import com.galrivo.android.common.modules.reactive.SchedulersModuleImpl
import com.galrivo.android.common.modules.routing.RoutingModule
import com.galrivo.android.common.modules.routing.RoutingModuleImpl
import com.galrivo.android.common.modules.sdk.controller.SdkControllersModule
import com.galrivo.android.common.modules.sdk.controller.SdkControllersModuleImpl
import com.galrivo.android.common.modules.threading.ThreadingModule
import com.galrivo.android.common.modules.threading.ThreadingModuleImpl
import com.galrivo.android.common.modules.tracking.TrackingModule
import com.galrivo.android.common.modules.tracking.TrackingModuleImpl
import com.galrivo.android.common.sdk.GalrivoSdk
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

internal class CommonComponentImpl : CommonComponent,
    ThreadingModule by ThreadingModuleImpl(),
    SchedulersModule by SchedulersModuleImpl(),
    AmazonModule by AmazonModuleImpl(),
    TrackingModule by TrackingModuleImpl(),
    ConverterModule by ConverterModuleImpl(),
    EncoderModule by EncoderModuleImpl(),
    BroadcastModule by BroadcastModuleImpl(),
    CacheModule by CacheModuleImpl(),
    PermissionsModule by PermissionsModuleImpl(),
    RoutingModule by RoutingModuleImpl(),
    SdkControllersModule by SdkControllersModuleImpl(),
    TrafficConfigModule by TrafficConfigModuleImpl(),
    SettingsModule by SettingsModuleImpl(),
    TrafficApiModule by TrafficApiModuleImpl(),
    JsonMapperModule by JsonMapperModuleImpl(),
    DeviceIdGeneratorModule by DeviceIdGeneratorModuleImpl(),
    ImagesApiModule by ImagesApiModuleImpl() {

    /**
     * Read on every access rather than cached, so it follows GalrivoSdk.applicationContext. While
     * that is null, every read throws UninitializedSdkException, including indirect reads such as
     * alarmManager.
     */
    override val context: Context
        get() = GalrivoSdk.applicationContext ?: throw UninitializedSdkException("GalrivoSdk")

    /**
     * Looked up through context on each read, so it also throws before the SDK has a context.
     */
    override val alarmManager: AlarmManager
        get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Built on first read and then kept, so the API URL property must be set before that first
     * read; setting it later has no effect.
     */
    override val networkConfig: NetworkConfig by provideSingleton {
        NetworkConfig(System.getProperty(API_URL_SETTING, PRODUCTION_API_URL))
    }

    /**
     * Returns a new builder on each call, so callers may add interceptors without affecting other
     * clients. The timeouts are read from networkConfig in seconds, so a connectTimeoutSeconds of
     * 10 gives a 10 s connect timeout.
     */
    override fun baseOkHttpBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(networkConfig.connectTimeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(networkConfig.readTimeoutSeconds, TimeUnit.SECONDS)

    /**
     * Same as the base builder, with no cache and no API-key header.
     */
    override fun apiUnauthorizedOkHttpBuilder(): OkHttpClient.Builder = baseOkHttpBuilder()

    /**
     * The token is passed as a lambda, so trafficApiConfig.token is read when the interceptor
     * invokes it, not when this builder is made.
     */
    override fun apiAuthorizedOkHttpBuilder(): OkHttpClient.Builder = baseOkHttpBuilder()
        .cache(okHttpCache)
        .addInterceptor(DynamicHeaderIncerceptor(API_KEY_HEADER, false) { trafficApiConfig.token })

    companion object {
        /**
         * System property with the address of the SDK's back-end, ending in '/'.
         */
        const val API_URL_SETTING = "galrivo.api.url"
        // Fallback used when API_URL_SETTING is not set.
        const val PRODUCTION_API_URL = "https://api.galrivo.com/"
        // Header name under which the authorized builder sends trafficApiConfig.token.
        const val API_KEY_HEADER = "x-api-key"
    }
}
