/*
 * Supplies each SDK controller by delegating its property to provideSingleton with a lambda that
 * constructs the matching implementation class.
 */
package com.galrivo.android.location.modules.sdk.controller.instance

import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.location.sdk.controller.instance.CustomProximityEventsController
import com.galrivo.android.location.sdk.controller.instance.DirectionController
import com.galrivo.android.location.sdk.controller.instance.MapController
import com.galrivo.android.location.sdk.controller.instance.PositionController
import com.galrivo.android.location.sdk.controller.instance.StateController

/**
 * The Impl classes shown read LocationFactory and CommonFactory in their field initializers, so
 * those factories must be available whenever a delegate runs its lambda.
 */
class LocationSdkControllersModuleImpl : LocationSdkControllersModule {
    override val sdkPositionController: PositionController by provideSingleton { PositionControllerImpl() }
    override val sdkCustomProximityEventsController: CustomProximityEventsController by provideSingleton { CustomProximityEventsControllerImpl() }
    override val sdkMapController: MapController by provideSingleton { MapControllerImpl() }
    override val sdkStateController: StateController by provideSingleton { StateControllerImpl() }
    override val sdkDirectionController: DirectionController by provideSingleton { DirectionControllerImpl() }
}
