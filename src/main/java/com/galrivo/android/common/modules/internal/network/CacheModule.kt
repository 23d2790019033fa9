package com.galrivo.android.common.modules.internal.network

import com.galrivo.android.common.modules.internal.network.config.CacheConfig
import okhttp3.Cache

/**
 * Interface that provides beans for caching
 */
interface CacheModule {

	val cacheConfig: CacheConfig

	val okHttpCache: Cache
}
