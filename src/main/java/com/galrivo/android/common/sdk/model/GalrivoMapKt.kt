/*
 * Converts MapData into a GalrivoMap, turning a missing building, name or building uuid into an
 * empty string and missing objects or path nodes into empty lists.
 */
@file:JvmName("GalrivoMapKt")

package com.galrivo.android.common.sdk.model

import com.galrivo.android.common.model.map.MapData

fun MapData.toGalrivoMap(): GalrivoMap {
    return GalrivoMap(
        buildingName = building?.name ?: "",
        mapName = name ?: "",
        buildingUuid = building?.uuid ?: "",
        mapUuid = uuid,
        objects = osm?.objects ?: mutableListOf(),
        paths = paths?.nodes ?: mutableListOf()
    )
}
