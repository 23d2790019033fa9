package com.galrivo.android.common.model.map.elements

import com.galrivo.android.common.model.BoundingBox
import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEventShape

/**
 * A room or an outline: the area inside [pointsCoordinates].
 */
class IndoorPolygon internal constructor(
    properties: Properties?,
    drawPosition: Coordinates,
    shapeCoordinates: List<Coordinates>,
    boundingBox: BoundingBox?
) : IndoorPointsCollection(properties, drawPosition, shapeCoordinates, boundingBox) {

    private val shape = GalrivoProximityEventShape.Polygon(shapeCoordinates)

    /**
     * The label is drawn only where it falls inside the room.
     */
    val canDrawLabel: Boolean
        get() = contains(labelPosition)

    override fun contains(coordinates: Coordinates) = shape.contains(coordinates)
}
