/*
 * An OkHttp interceptor that checks connectivity for each request and, when offline, asks for the
 * answer to come from the cache only.
 */
package com.galrivo.android.common.modules.internal.network.interceptors.cache

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Without a network connection, asks for the cached answer however old it is.
 */
class RequestCacheHeaderInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as offline.
        val isConnected = connectivityManager.activeNetworkInfo?.isConnected ?: false
        // With FORCE_CACHE and no stored answer, OkHttp returns a 504 response instead of using
        // the network.
        val request = if (isConnected) chain.request() else chain.request().newBuilder()
            .cacheControl(CacheControl.FORCE_CACHE)
            .build()
        return chain.proceed(request)
    }
}
