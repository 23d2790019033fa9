package com.galrivo.android.common.modules.internal.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds a header of which value is only known before sending the request (evaluated again every request).
 *
 * @param key Header key.
 * @param addEmpty Adds passed [key] with empty value if it's set to true.
 * @param function Returns the string that's going to be used as header value, or null to skip the header.
 */
class DynamicHeaderIncerceptor(
    val key: String,
    val addEmpty: Boolean,
    val function: () -> String?
) : Interceptor {

    /**
     * Function runs once per request, so the header value can change between requests.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        val newRequest = oldRequest.newBuilder()

        val value = function()

        // Null always skips the header; empty is sent only with addEmpty. A whitespace-only value
        // passes here and is sent trimmed to empty.
        if (value != null && value.isNotEmpty()) {
            newRequest.header(key.trim(), value.trim())
        } else if (addEmpty && value != null){
            newRequest.header(key.trim(), value.trim())
        }

        return chain.proceed(newRequest.build())
    }
}
