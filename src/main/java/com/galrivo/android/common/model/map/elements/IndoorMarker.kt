/*
 * A single-point map object whose coordinate list and centre are both drawPosition.
 */
package com.galrivo.android.common.model.map.elements

import com.galrivo.android.common.model.BoundingBox
import com.galrivo.android.common.sdk.model.Coordinates

/**
 * A point of interest at [drawPosition].
 */
class IndoorMarker internal constructor(
    properties: Properties?,
    val boundingBox: BoundingBox?,
    val drawPosition: Coordinates
) : IndoorObject(properties) {

    override val coordinates: List<Coordinates>
        get() = listOf(drawPosition)

    override val centerPoint: Coordinates
        get() = drawPosition

    /**
     * Uses exact Coordinates equality, and boundingBox plays no part, so a point beside the marker
     * is not inside it.
     */
    override fun contains(coordinates: Coordinates) = coordinates == drawPosition
}
