/*
 * Sets fixed headers, built once from the non-null pairs, on every request in the OkHttp chain.
 */
package com.galrivo.android.common.modules.internal.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Static header adding interceptor.
 */
class StaticHeadersIncerceptor(vararg keyValuesList: KeyValue) :
        Interceptor {

    private val keyValues = keyValuesList.filter { it.value != null }.associate { it.key to it.value!! }

    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        val newRequest = oldRequest.newBuilder()

        keyValues
                .forEach {
                    // header() replaces any existing value for that name; keys and values are
                    // trimmed first.
                    newRequest.header(it.key.trim(), it.value.trim())
                }

        return chain.proceed(newRequest.build())
    }
}
