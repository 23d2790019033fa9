package com.galrivo.android.common.modules.internal.network.config

/**
 * Config of the HTTP cache.
 *
 * @param cacheFileName Name of the file used for caching.
 * @param cacheSizeMb Maximum size of the cache in megabytes.
 */
data class CacheConfig(val cacheFileName: String, val cacheSizeMb: Int)
