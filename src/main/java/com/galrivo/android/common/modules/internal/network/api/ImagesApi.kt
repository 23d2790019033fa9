/*
 * Retrofit service that loads an Image from a path relative to the base URL.
 */
package com.galrivo.android.common.modules.internal.network.api

import com.galrivo.android.common.model.Image
import com.galrivo.android.common.reactive.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface ImagesApi {

    /**
     * With encoded set, slashes in url are inserted unescaped, so a value like "a/b.png" stays a
     * multi-segment path.
     */
    @GET("{url}")
    fun getImage(@Path("url", encoded = true) url: String): Observable<Image>
}
