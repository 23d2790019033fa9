/*
 * Retrofit service that fetches the full list of proximity events.
 */
package com.galrivo.android.common.modules.internal.network.api

import com.galrivo.android.common.model.ProximityEvent
import com.galrivo.android.common.reactive.Observable
import retrofit2.http.GET

interface ProximityEventsApi {

    @GET("events")
    fun getProximityEvents(): Observable<List<ProximityEvent>>
}
