/*
 * Contract for map lookup: details needs both the building UUID and the map UUID and returns a
 * GalrivoTask of GalrivoMap.
 */
package com.galrivo.android.common.sdk.controller

import com.galrivo.android.common.sdk.model.GalrivoMap
import com.galrivo.android.common.sdk.task.GalrivoTask

interface MapController {
    fun details(buildingUuid: String, mapUuid: String): GalrivoTask<GalrivoMap>
}
