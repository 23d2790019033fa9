package com.galrivo.android.map.model

import com.galrivo.android.common.model.icons.sprites.SpriteSheet
import com.galrivo.android.common.model.map.BuildingMapAndRevision
import com.galrivo.android.common.model.map.MapData

/**
 * Result of loading a map.
 *
 * @property buildingMapAndRevision showed map id and revision
 * @property mapData map data
 * @property spriteSheets icons loaded into the sprite sheet
 */
data class MapLoadResult(
        val buildingMapAndRevision: BuildingMapAndRevision,
        val mapData: MapData,
        val spriteSheets: List<SpriteSheet>
)
