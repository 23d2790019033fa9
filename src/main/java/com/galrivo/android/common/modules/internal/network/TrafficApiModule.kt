/*
 * Declares the back-end API clients the SDK uses, plus two Retrofit instances that differ in
 * whether requests are authorized. Implementations decide how the clients are built. Callers only
 * read the properties, so which instance they get, and whether it is shared, is up to the
 * implementation.
 */
package com.galrivo.android.common.modules.internal.network

import com.galrivo.android.common.modules.internal.network.api.AuthApi
import com.galrivo.android.common.modules.internal.network.api.BeaconTypesApi
import com.galrivo.android.common.modules.internal.network.api.BuildingsApi
import com.galrivo.android.common.modules.internal.network.api.LogosApi
import com.galrivo.android.common.modules.internal.network.api.PoisApi
import com.galrivo.android.common.modules.internal.network.api.ProximityEventsApi
import com.galrivo.android.common.modules.internal.network.api.TagsApi
import com.galrivo.android.common.modules.internal.network.api.VisitorsApi
import retrofit2.Retrofit

/**
 * The SDK back-end's APIs.
 */
internal interface TrafficApiModule {
    val poisApi: PoisApi
    val logosApi: LogosApi
    val buildingsApi: BuildingsApi
    val visitorsApi: VisitorsApi
    val tagsApi: TagsApi
    val authApi: AuthApi
    val beaconTypesApi: BeaconTypesApi
    val proximityEventsApi: ProximityEventsApi
    val trafficAuthorizedRetrofit: Retrofit
    val trafficUnauthorizedRetrofit: Retrofit
}
