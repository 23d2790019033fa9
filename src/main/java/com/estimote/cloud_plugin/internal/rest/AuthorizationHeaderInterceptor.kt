/*
 * Both keys are read from the plugin's preferences on every request, so credentials stored later
 * apply to the next call. If either key is missing, the request goes out unchanged. Otherwise
 * Credentials.basic encodes "app_id:app_token" in Base64 after "Basic ", replacing any
 * Authorization header already set.
 */
package com.estimote.cloud_plugin.internal.rest

import android.content.SharedPreferences
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response
import javax.inject.Inject

/** Signs each request with the app's Estimote Cloud credentials, as the host app stored them. */
class AuthorizationHeaderInterceptor @Inject constructor(private val sharedPreferences: SharedPreferences) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val appId = sharedPreferences.getString(APP_ID, null)
        val appToken = sharedPreferences.getString(APP_TOKEN, null)
        if (appId == null || appToken == null) {
            return chain.proceed(chain.request())
        }
        return chain.proceed(chain.request().newBuilder()
                .header("Authorization", Credentials.basic(appId, appToken))
                .build())
    }

    companion object {
        const val APP_ID = "app_id"
        const val APP_TOKEN = "app_token"
    }
}
