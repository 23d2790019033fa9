/*
 * Sets Content-Type to application/json on every request, replacing any earlier value, even on
 * requests without a body.
 */
package com.estimote.cloud_plugin.internal.rest

import okhttp3.Interceptor
import okhttp3.Response
import javax.inject.Inject

class ContentTypeHeaderInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder()
                .header("Content-Type", "application/json")
                .build())
    }
}
