/*
 * Retrofit service that lists point-of-interest types from the poi_icons endpoint.
 */
package com.galrivo.android.common.modules.internal.network.api

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.sdk.model.GalrivoPoiType
import retrofit2.http.GET

internal interface PoisApi {

    @GET("poi_icons")
    fun getPois(): Observable<List<GalrivoPoiType>>
}
