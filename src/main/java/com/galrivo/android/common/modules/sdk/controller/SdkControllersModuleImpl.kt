/*
 * Supplies the SDK's controllers: each of the six properties delegates to provideSingleton with a
 * block that builds the matching Impl class with no arguments. None of the controllers receives
 * dependencies from this module; the visitor ones shown here reach CommonFactory.instance
 * themselves whenever they are called.
 */
package com.galrivo.android.common.modules.sdk.controller

import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.sdk.controller.AuthController
import com.galrivo.android.common.sdk.controller.BuildingController
import com.galrivo.android.common.sdk.controller.EventTrackingController
import com.galrivo.android.common.sdk.controller.MapController
import com.galrivo.android.common.sdk.controller.VisitorController
import com.galrivo.android.common.sdk.controller.VisitorsController

class SdkControllersModuleImpl : SdkControllersModule {
    /**
     * This module fixes only what each block constructs; when the block runs and whether its
     * result is reused is decided by provideSingleton.
     */
    override val sdkMapController: MapController by provideSingleton {
        MapControllerImpl()
    }

    override val sdkBuildingController: BuildingController by provideSingleton {
        BuildingControllerImpl()
    }

    override val sdkVisitorController: VisitorController by provideSingleton {
        VisitorControllerImpl()
    }

    override val sdkVisitorsController: VisitorsController by provideSingleton {
        VisitorsControllerImpl()
    }

    override val sdkAuthController: AuthController by provideSingleton {
        AuthControllerImpl()
    }

    override val sdkEventTrackingController: EventTrackingController by provideSingleton {
        EventTrackingControllerImpl()
    }
}
