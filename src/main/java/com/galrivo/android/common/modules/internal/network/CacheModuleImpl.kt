package com.galrivo.android.common.modules.internal.network

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.internal.network.config.CacheConfig
import java.io.File
import okhttp3.Cache

internal class CacheModuleImpl : CacheModule {

	override var okHttpCache: Cache by provideSingleton {
		val httpCacheDirectory = File(CommonFactory.getInstance().context.cacheDir, cacheConfig.cacheFileName)
		val cacheSize = cacheConfig.cacheSizeMb * 1024 * 1024
		Cache(httpCacheDirectory, cacheSize.toLong())
	}


	override val cacheConfig: CacheConfig by provideSingleton { CacheConfig("galrivo", 20) }

}
