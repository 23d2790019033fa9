/*
 * Supplies the background controller through a provideSingleton delegate. That delegate decides
 * when BackgroundControllerImpl is constructed and whether later reads reuse it.
 */
package com.galrivo.android.location.modules.sdk.controller.instance

import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.location.modules.sdk.controller.static_.BackgroundControllerImpl
import com.galrivo.android.location.sdk.controller.static_.BackgroundController

class StaticLocationSdkControllersModuleImpl : StaticLocationSdkControllersModule {

    override val sdkBackgroundController: BackgroundController by provideSingleton { BackgroundControllerImpl() }
}
