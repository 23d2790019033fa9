/*
 * Retrofit service for logotypes: the full list, a single logotype by UUID, and sprite sheets.
 */
package com.galrivo.android.common.modules.internal.network.api

import com.galrivo.android.common.model.icons.sprites.SpriteSheet
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.sdk.model.GalrivoLogotype
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface LogosApi {

    @GET("logotypes")
    fun getLogos(): Observable<List<GalrivoLogotype>>


    @GET("logotypes/{uuid}")
    fun getLogo(@Path("uuid") uuid: String): Observable<GalrivoLogotype>

    /**
     * Adds image_size as a query parameter, for example ?image_size=64.
     */
    @GET("logotypes/sprite_sheet")
    fun getSpriteSheet(@Query("image_size") imageSize: Int): Observable<List<SpriteSheet>>
}
