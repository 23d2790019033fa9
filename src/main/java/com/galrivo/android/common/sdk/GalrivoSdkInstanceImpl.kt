/*
 * Implements GalrivoSdkInstance as a thin pass-through to CommonFactory.instance. The controller
 * getters return the factory's sdk controllers, and the four list queries wrap the matching API
 * calls as GalrivoTask values. Every member reads CommonFactory.instance at call time and keeps no
 * state of its own. As a result, after GalrivoSdk resets the factory, the same object reaches the
 * new factory's controllers and APIs.
 */
package com.galrivo.android.common.sdk

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.mapList
import com.galrivo.android.common.sdk.controller.AuthController
import com.galrivo.android.common.sdk.controller.BuildingController
import com.galrivo.android.common.sdk.controller.EventTrackingController
import com.galrivo.android.common.sdk.controller.MapController
import com.galrivo.android.common.sdk.controller.VisitorController
import com.galrivo.android.common.sdk.controller.VisitorsController
import com.galrivo.android.common.sdk.model.GalrivoBuilding
import com.galrivo.android.common.sdk.model.GalrivoLogotype
import com.galrivo.android.common.sdk.model.GalrivoPoiType
import com.galrivo.android.common.sdk.task.GalrivoTask
import com.galrivo.android.common.sdk.task.toGalrivoTask

internal class GalrivoSdkInstanceImpl : GalrivoSdkInstance {

    /**
     * Returns whatever controller the current factory holds, so two calls separated by a reset may
     * return different objects.
     */
    override fun auth(): AuthController = CommonFactory.instance.sdkAuthController

    override fun visitor(): VisitorController = CommonFactory.instance.sdkVisitorController

    override fun visitors(): VisitorsController = CommonFactory.instance.sdkVisitorsController

    override fun eventTracking(): EventTrackingController = CommonFactory.instance.sdkEventTrackingController

    override fun building(): BuildingController = CommonFactory.instance.sdkBuildingController

    override fun map(): MapController = CommonFactory.instance.sdkMapController

    /**
     * Unlike the other queries, buildings() casts each list element to GalrivoBuilding before
     * wrapping the result.
     */
    override fun buildings(): GalrivoTask<List<GalrivoBuilding>> = CommonFactory.instance
        .buildingsApi
        .getBuildings()
        .mapList { it as GalrivoBuilding }
        .toGalrivoTask()
    /**
     * poiTypes, logotypes and tags pass the API result straight to toGalrivoTask without mapping
     * it.
     */
    override fun poiTypes(): GalrivoTask<List<GalrivoPoiType>> = CommonFactory.instance
        .poisApi
        .getPois()
        .toGalrivoTask()

    override fun logotypes(): GalrivoTask<List<GalrivoLogotype>> = CommonFactory.instance
        .logosApi
        .getLogos()
        .toGalrivoTask()

    override fun tags(): GalrivoTask<List<String>> = CommonFactory.instance
        .tagsApi
        .getTags()
        .toGalrivoTask()
}
