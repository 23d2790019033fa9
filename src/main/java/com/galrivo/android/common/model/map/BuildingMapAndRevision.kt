/*
 * Pairs building and map uuids with an optional revision uuid.
 */
package com.galrivo.android.common.model.map

data class BuildingMapAndRevision(
        val buildingUUID: String,
        val mapUUID: String,
        val revisionUuid: String? = null
)
