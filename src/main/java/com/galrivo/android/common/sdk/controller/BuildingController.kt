/*
 * Contract for a building's maps: listMaps takes a building UUID and returns a GalrivoTask holding
 * a list of GalrivoObjectId.
 */
package com.galrivo.android.common.sdk.controller

import com.galrivo.android.common.sdk.model.GalrivoObjectId
import com.galrivo.android.common.sdk.task.GalrivoTask

interface BuildingController {
    fun listMaps(buildingUuid: String): GalrivoTask<List<GalrivoObjectId>>
}
