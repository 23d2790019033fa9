package com.galrivo.android.common

import android.app.AlarmManager
import android.content.Context
import com.galrivo.android.common.modules.converter.ConverterModule
import com.galrivo.android.common.modules.device.DeviceIdGeneratorModule
import com.galrivo.android.common.modules.encoder.EncoderModule
import com.galrivo.android.common.modules.internal.amazon.AmazonModule
import com.galrivo.android.common.modules.internal.broadcast.BroadcastModule
import com.galrivo.android.common.modules.internal.network.CacheModule
import com.galrivo.android.common.modules.internal.network.ImagesApiModule
import com.galrivo.android.common.modules.internal.network.JsonMapperModule
import com.galrivo.android.common.modules.internal.network.TrafficApiModule
import com.galrivo.android.common.modules.internal.network.TrafficConfigModule
import com.galrivo.android.common.modules.internal.network.config.NetworkConfig
import com.galrivo.android.common.modules.internal.settings.SettingsModule
import com.galrivo.android.common.modules.permissions.PermissionsModule
import com.galrivo.android.common.modules.reactive.SchedulersModule
import com.galrivo.android.common.modules.routing.RoutingModule
import com.galrivo.android.common.modules.sdk.controller.SdkControllersModule
import com.galrivo.android.common.modules.threading.ThreadingModule
import com.galrivo.android.common.modules.tracking.TrackingModule
import okhttp3.OkHttpClient

/**
 * All the shared objects of the SDK, as [CommonFactory] hands them out.
 */
internal interface CommonComponent : ThreadingModule,
    SchedulersModule,
    AmazonModule,
    TrackingModule,
    ConverterModule,
    EncoderModule,
    BroadcastModule,
    CacheModule,
    PermissionsModule,
    RoutingModule,
    SdkControllersModule,
    TrafficConfigModule,
    SettingsModule,
    TrafficApiModule,
    JsonMapperModule,
    DeviceIdGeneratorModule,
    ImagesApiModule {

    /**
     * The application context given to [com.galrivo.android.common.sdk.GalrivoSdk.initContext].
     */
    val context: Context

    val alarmManager: AlarmManager

    val networkConfig: NetworkConfig

    /**
     * Client with the timeouts of [networkConfig].
     */
    fun baseOkHttpBuilder(): OkHttpClient.Builder

    /**
     * Client for the API calls that need no key (sign-in).
     */
    fun apiUnauthorizedOkHttpBuilder(): OkHttpClient.Builder

    /**
     * Client for the API calls made with the SDK key; their answers are cached.
     */
    fun apiAuthorizedOkHttpBuilder(): OkHttpClient.Builder
}
