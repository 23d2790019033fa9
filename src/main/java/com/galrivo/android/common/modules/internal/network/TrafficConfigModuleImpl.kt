/*
 * Supplies the two traffic configuration objects: settings kept in a shared-preferences store, and
 * an API config built from the SDK token.
 */
package com.galrivo.android.common.modules.internal.network

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.exceptions.UninitializedSdkException
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.internal.network.config.TrafficApiConfig
import com.galrivo.android.common.modules.internal.settings.tokens.TrafficConfigSettings
import com.galrivo.android.common.sdk.GalrivoSdk
import com.galrivo.android.common.sdk.tools.settings.source.SharedPreferencesStorage

internal class TrafficConfigModuleImpl : TrafficConfigModule {

    override var trafficConfigSettings: TrafficConfigSettings by provideSingleton {
        TrafficConfigSettings(
            SharedPreferencesStorage(
                CommonFactory.instance.context,
                "galrivo-traffic-config"
            )
        )
    }
    /**
     * The lambda throws UninitializedSdkException if GalrivoSdk.token is null when it runs, so
     * this value cannot be produced before the SDK holds a token.
     */
    override var trafficApiConfig: TrafficApiConfig by provideSingleton { TrafficApiConfig(GalrivoSdk.token ?: throw UninitializedSdkException("GalrivoSdk")) }
}
