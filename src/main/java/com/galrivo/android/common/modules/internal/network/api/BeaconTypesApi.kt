/*
 * Retrofit service that fetches beacon types as one BeaconRegex value rather than a list.
 */
package com.galrivo.android.common.modules.internal.network.api

import com.galrivo.android.common.model.BeaconRegex
import com.galrivo.android.common.reactive.Observable
import retrofit2.http.GET

interface BeaconTypesApi {

    @GET("beacon_types")
    fun getBeaconTypes(): Observable<BeaconRegex>
}
