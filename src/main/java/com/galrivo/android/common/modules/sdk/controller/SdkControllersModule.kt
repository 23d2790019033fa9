/*
 * Declares the set of SDK controllers the common module exposes, one property per controller
 * interface.
 */
package com.galrivo.android.common.modules.sdk.controller

import com.galrivo.android.common.sdk.controller.AuthController
import com.galrivo.android.common.sdk.controller.BuildingController
import com.galrivo.android.common.sdk.controller.EventTrackingController
import com.galrivo.android.common.sdk.controller.MapController
import com.galrivo.android.common.sdk.controller.VisitorController
import com.galrivo.android.common.sdk.controller.VisitorsController

/**
 * AuthControllerImpl, BuildingControllerImpl, EventTrackingControllerImpl and MapControllerImpl
 * implement four of these interfaces.
 */
interface SdkControllersModule {
    val sdkAuthController: AuthController
    val sdkVisitorController: VisitorController
    val sdkVisitorsController: VisitorsController
    val sdkBuildingController: BuildingController
    val sdkMapController: MapController
    val sdkEventTrackingController: EventTrackingController
}
