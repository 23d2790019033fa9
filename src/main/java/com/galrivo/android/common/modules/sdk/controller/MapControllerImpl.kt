/*
 * Fetches one map of a building from the buildings API and converts it to the SDK's GalrivoMap
 * model.
 */
package com.galrivo.android.common.modules.sdk.controller

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.sdk.controller.MapController
import com.galrivo.android.common.sdk.model.GalrivoMap
import com.galrivo.android.common.sdk.model.toGalrivoMap
import com.galrivo.android.common.sdk.task.GalrivoTask
import com.galrivo.android.common.sdk.task.toGalrivoTask

class MapControllerImpl : MapController {
    /**
     * The API result is converted with toGalrivoMap before being wrapped, so callers only see the
     * SDK model.
     */
    override fun details(buildingUuid: String, mapUuid: String): GalrivoTask<GalrivoMap> = CommonFactory.instance
        .buildingsApi
        .getMap(buildingUuid, mapUuid)
        .map { it.toGalrivoMap() }
        .toGalrivoTask()
}
