/*
 * Keeps the current token in settings storage and empties the shared OkHttp cache whenever a
 * different token is supplied.
 */
package com.galrivo.android.common.modules.internal.settings.tokens

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.sdk.tools.settings.Settings
import com.galrivo.android.common.sdk.tools.settings.source.SettingsStorage
import java.io.IOException
import okhttp3.Cache

internal class TrafficConfigSettings(settingsStorage: SettingsStorage) : Settings(settingsStorage) {

    val token = StringEntry("token")

    private val cache: Cache

    init {
        this.cache = CommonFactory.instance.okHttpCache
    }

    fun invalidateCacheIfNecessary(newToken: String) {

        // An unset token reads as empty, so the first non-empty token also clears the cache.
        val previousToken = token.getOrDefault("")

        if (newToken != previousToken) {
            try {
                cache.evictAll()
            } catch (e: IOException) {}

            // Saved even if eviction threw IOException, so a repeat of this token does not evict
            // again.
            token.set(newToken)
        }
    }
}
