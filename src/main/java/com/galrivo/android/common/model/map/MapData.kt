/*
 * Holds one map's uuid, optional name, text update time, building id, indoor collections and path
 * nodes.
 */
package com.galrivo.android.common.model.map

import com.galrivo.android.common.model.map.elements.IndoorCollection
import com.galrivo.android.common.model.map.elements.NodesCollection
import com.galrivo.android.common.sdk.model.GalrivoObjectId

data class MapData(
        val uuid: String,
        val name: String? = null,
        val updatedAt: String? = null,
        val building: GalrivoObjectId? = null,
        val osm: IndoorCollection? = null,
        val osmPaths : IndoorCollection? = null,
        val paths: NodesCollection? = null,
        val outline: IndoorCollection?,
        val tag: String?
)
