package com.galrivo.android.common.sdk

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

/**
 * Feature entry point returned by GalrivoSdk.instance(). Controllers group related operations, and
 * each list method starts a request wrapped in a GalrivoTask. An instance exists only once
 * GalrivoSdk has both a token and a context, and a token change replaces it.
 */
interface GalrivoSdkInstance {

    /**
     * Authentication features.
     */
    fun auth(): AuthController

    /**
     * Map features.
     */
    fun map(): MapController

    /**
     * Currently logged-in visitor related features.
     */
    fun visitor(): VisitorController

    /**
     * Visitors related features.
     */
    fun visitors(): VisitorsController

    /**
     * Event tracking features.
     */
    fun eventTracking(): EventTrackingController

    /**
     * Building related features.
     */
    fun building(): BuildingController

    /**
     * Gets all Galrivo buildings.
     */
    fun buildings(): GalrivoTask<List<GalrivoBuilding>>

    /**
     * Gets all Galrivo POI types.
     */
    fun poiTypes(): GalrivoTask<List<GalrivoPoiType>>

    /**
     * Gets all Galrivo logotypes.
     */
    fun logotypes(): GalrivoTask<List<GalrivoLogotype>>

    /**
     * Gets all Galrivo tags.
     */
    fun tags(): GalrivoTask<List<String>>
}
