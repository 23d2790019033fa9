/*
 * Assembles the CloudRestApi from three parts: an OkHttp client running the three header
 * interceptors in the order added, Retrofit using the plugin's Gson for JSON bodies, and an
 * RxJava2 adapter. The adapter subscribes each call on Schedulers.io(), so callers need no
 * subscribeOn of their own.
 */
package com.estimote.cloud_plugin.internal.rest

import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Inject

class CloudRestApiFactory @Inject constructor(private val gson: Gson,
                                              private val contentTypeHeader: ContentTypeHeaderInterceptor,
                                              private val userAgentHeader: UserAgentHeaderInterceptor,
                                              private val authorizationHeader: AuthorizationHeaderInterceptor) {

    fun create(): CloudRestApi {
        val client = OkHttpClient.Builder()
                .addInterceptor(contentTypeHeader)
                .addInterceptor(userAgentHeader)
                .addInterceptor(authorizationHeader)
                .build()
        return Retrofit.Builder()
                .baseUrl(System.getProperty(CLOUD_URL_PROPERTY, DEFAULT_CLOUD_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(CloudRestApi::class.java)
    }

    companion object {
        /** The setting that points the plugin at another Estimote Cloud. */
        const val CLOUD_URL_PROPERTY = "estimote.cloud.url"
        const val DEFAULT_CLOUD_URL = "https://cloud.estimote.com/v3/"
    }
}
