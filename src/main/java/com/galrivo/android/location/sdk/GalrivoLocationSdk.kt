/*
 * Exposes the location SDK as a process-wide singleton holding a background controller, taken once
 * from StaticLocationFactory, and an SDK instance kept in a resettable holder. When the object is
 * first touched it loads CoreServiceLoader and subscribes to common reset events, and each event
 * resets LocationFactory and then the holder.
 */
package com.galrivo.android.location.sdk

import android.content.Context
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.extensions.lazyModifable
import com.galrivo.android.common.sdk.GalrivoSdk
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.StaticLocationFactory
import com.galrivo.android.location.modules.fingerprinting.core.CoreServiceLoader
import com.galrivo.android.location.sdk.controller.static_.BackgroundController

object GalrivoLocationSdk {
  private val backgroundController: BackgroundController =
      StaticLocationFactory.getInstance().sdkBackgroundController

  init {
    CoreServiceLoader.load()
    CommonFactory.resetEvents().subscribe {
      LocationFactory.reset()
      instanceHolder.reset()
    }
  }

  /**
   * The builder calls GalrivoSdk.instance() first and discards its result, and the instance
   * property below reads through this holder.
   */
  private val instanceHolder = lazyModifable {
    GalrivoSdk.instance()
    GalrivoLocationSdkInstanceImpl()
  }

  @JvmStatic
  private val instance: GalrivoLocationSdkInstance by instanceHolder

  @JvmStatic
  fun background(): BackgroundController = backgroundController

  @JvmStatic
  @Throws(RuntimeException::class)
  fun instance(): GalrivoLocationSdkInstance = instance

  @Deprecated("Use GalrivoSdk.initContext() and GalrivoSdk.configure()")
  @JvmStatic
  fun init(applicationContext: Context, token: String) {
    GalrivoSdk.initContext(applicationContext)
    GalrivoSdk.configure(token)
  }
}
