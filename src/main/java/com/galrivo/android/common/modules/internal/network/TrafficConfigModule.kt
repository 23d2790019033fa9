/*
 * Declares the traffic API configuration, which is a var and so can be replaced, together with the
 * stored traffic config settings.
 */
package com.galrivo.android.common.modules.internal.network

import com.galrivo.android.common.modules.internal.network.config.TrafficApiConfig
import com.galrivo.android.common.modules.internal.settings.tokens.TrafficConfigSettings

internal interface TrafficConfigModule {
    var trafficApiConfig: TrafficApiConfig
    val trafficConfigSettings: TrafficConfigSettings
}
