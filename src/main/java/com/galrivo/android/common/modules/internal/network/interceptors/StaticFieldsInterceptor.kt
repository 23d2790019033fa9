/*
 * Appends fixed query parameters to every request's URL in the OkHttp chain, using a map built
 * once at construction.
 */
package com.galrivo.android.common.modules.internal.network.interceptors

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Static query parameter adding interceptor.
 */
class StaticFieldsInterceptor(vararg keyValuesList: KeyValue) :
        Interceptor {

    /**
     * Null values are dropped; for duplicate keys associate keeps the last pair.
     */
    private val keyValues = keyValuesList
            .filter { it.value != null }.associate { it.key to it.value!! }

    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        val newRequest = addKeyValuesToRequest(oldRequest)

        return chain.proceed(newRequest)
    }

    private fun addKeyValuesToRequest(request: Request): Request {
        val urlBuilder = request.url().newBuilder()

        // addQueryParameter appends, so a parameter already in the URL with the same name is kept
        // alongside.
        val newRequest = keyValues.entries.fold(urlBuilder) { builder, entry ->
            builder.addQueryParameter(entry.key, entry.value)
        }.let { request.newBuilder().url(it.build()).build()}

        return newRequest
    }
}
