/*
 * Declares a module that supplies the location SDK's background controller.
 */
package com.galrivo.android.location.modules.sdk.controller.instance

import com.galrivo.android.location.sdk.controller.static_.BackgroundController

interface StaticLocationSdkControllersModule {
    val sdkBackgroundController: BackgroundController
}
