package com.galrivo.android.common.modules.internal.network.interceptors.cache

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Lets the answers be cached for [maxAgeSeconds], whatever the server says.
 */
class ResponseCacheHeaderInterceptor(private val maxAgeSeconds: Int = 7 * 24 * 60 * 60) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request()).newBuilder()
        .removeHeader("Pragma")
        .header("Cache-Control", "public, max-age=$maxAgeSeconds")
        .build()
}
