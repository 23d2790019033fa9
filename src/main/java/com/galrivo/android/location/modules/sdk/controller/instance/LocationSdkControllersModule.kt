/*
 * Declares the SDK-facing controllers the location module provides, for position, custom proximity
 * events, map, state and direction, each as a read-only property.
 */
package com.galrivo.android.location.modules.sdk.controller.instance

import com.galrivo.android.location.sdk.controller.instance.CustomProximityEventsController
import com.galrivo.android.location.sdk.controller.instance.DirectionController
import com.galrivo.android.location.sdk.controller.instance.MapController
import com.galrivo.android.location.sdk.controller.instance.PositionController
import com.galrivo.android.location.sdk.controller.instance.StateController

/**
 * The implementation decides how and when each controller is created.
 */
interface LocationSdkControllersModule {
    val sdkPositionController: PositionController
    val sdkCustomProximityEventsController: CustomProximityEventsController
    val sdkMapController: MapController
    val sdkStateController: StateController
    val sdkDirectionController: DirectionController
}
