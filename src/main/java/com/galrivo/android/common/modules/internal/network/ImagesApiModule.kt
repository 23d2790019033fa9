package com.galrivo.android.common.modules.internal.network

import com.galrivo.android.common.modules.internal.network.api.ImagesApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit

interface ImagesApiModule {

    /**
     * Retrofit api for fetching images
     */
    val imagesApi: ImagesApi

    val okHttpClient: OkHttpClient

    val retrofit: Retrofit

}
