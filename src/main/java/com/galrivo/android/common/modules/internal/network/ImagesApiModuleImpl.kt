package com.galrivo.android.common.modules.internal.network

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provide
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.internal.network.adapter.reactive.ObservableCallAdapterFactory
import com.galrivo.android.common.modules.internal.network.api.ImagesApi
import com.galrivo.android.common.modules.internal.network.config.NetworkConfig
import com.galrivo.android.common.modules.internal.network.interceptors.cache.RequestCacheHeaderInterceptor
import com.galrivo.android.common.modules.internal.network.interceptors.cache.ResponseCacheHeaderInterceptor
import com.galrivo.android.common.modules.internal.network.parser.images.ImageConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit

internal class ImagesApiModuleImpl : ImagesApiModule {

    private val networkConfig: NetworkConfig by provide { CommonFactory.getInstance().networkConfig }

    override val imagesApi: ImagesApi by provideSingleton {
        retrofit.create(ImagesApi::class.java)
    }


    override val retrofit: Retrofit by provideSingleton {
        Retrofit.Builder()
                .baseUrl(networkConfig.apiUrl)
                .client(okHttpClient)
                .addConverterFactory(ImageConverterFactory.create())
                .addCallAdapterFactory(ObservableCallAdapterFactory.create())
                .build()
    }

    override val okHttpClient: OkHttpClient by provideSingleton {
        CommonFactory.getInstance().baseOkHttpBuilder()
                .cache(CommonFactory.getInstance().okHttpCache)
                .addInterceptor(RequestCacheHeaderInterceptor(CommonFactory.getInstance().context))
                .addNetworkInterceptor(ResponseCacheHeaderInterceptor())
                .build()
    }

}
