/*
 * Sets User-Agent on each request to the host package name, Android release and device model. For
 * example, it sends "com.example.app (Android 9; MODEL)", where MODEL is Build.MODEL.
 */
package com.estimote.cloud_plugin.internal.rest

import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import javax.inject.Inject

class UserAgentHeaderInterceptor @Inject constructor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val userAgent = "${context.packageName} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
    }
}
