/*
 * Builds both API clients from the single trafficAuthorizedRetrofit instance taken from
 * CommonFactory, so they share its base URL and configuration. Each client is produced by
 * retrofit.create inside provideSingleton, while the Retrofit instance itself comes through
 * provide.
 */
package com.galrivo.android.location.modules.network

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provide
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.internal.network.api.ProximityEventsApi
import com.galrivo.android.location.modules.network.api.measurements.RadioMapsApi

class ApiModuleImpl : ApiModule {

    private val retrofit by provide { CommonFactory.getInstance().trafficAuthorizedRetrofit }

    override val radioMapsApi by provideSingleton {
        retrofit.create(RadioMapsApi::class.java)
    }

    override val proximityEventsApi by provideSingleton {
        retrofit.create(ProximityEventsApi::class.java)
    }
}
