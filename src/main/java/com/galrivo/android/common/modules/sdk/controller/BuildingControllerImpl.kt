/*
 * Lists the map ids of a building by fetching the building from the buildings API.
 */
package com.galrivo.android.common.modules.sdk.controller

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.sdk.controller.BuildingController
import com.galrivo.android.common.sdk.model.GalrivoObjectId
import com.galrivo.android.common.sdk.task.GalrivoTask
import com.galrivo.android.common.sdk.task.toGalrivoTask

class BuildingControllerImpl : BuildingController {
    /**
     * Only the building's maps field is passed on, wrapped as a GalrivoTask.
     */
    override fun listMaps(buildingUuid: String): GalrivoTask<List<GalrivoObjectId>> = CommonFactory.instance
        .buildingsApi
        .getBuilding(buildingUuid)
        .map { it.maps }
        .toGalrivoTask()
}
