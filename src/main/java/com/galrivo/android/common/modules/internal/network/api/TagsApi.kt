/*
 * Retrofit service that fetches tags as plain strings.
 */
package com.galrivo.android.common.modules.internal.network.api

import com.galrivo.android.common.reactive.Observable
import retrofit2.http.GET

interface TagsApi {

    @GET("tags")
    fun getTags(): Observable<List<String>>
}
