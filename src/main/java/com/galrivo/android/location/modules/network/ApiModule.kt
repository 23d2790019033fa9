/*
 * Exposes the remote API clients for proximity events and radio maps as read-only properties.
 */
package com.galrivo.android.location.modules.network

import com.galrivo.android.common.modules.internal.network.api.ProximityEventsApi
import com.galrivo.android.location.modules.network.api.measurements.RadioMapsApi

interface ApiModule {
    val proximityEventsApi: ProximityEventsApi
    val radioMapsApi: RadioMapsApi
}
