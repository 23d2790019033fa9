/*
 * Map object drawn through a list of points, whose centre comes from its bounds when they are
 * given.
 */
package com.galrivo.android.common.model.map.elements

import com.galrivo.android.common.model.BoundingBox
import com.galrivo.android.common.sdk.model.Coordinates

/**
 * An indoor object drawn through a list of points; a line, which contains no point.
 */
open class IndoorPointsCollection internal constructor(
    properties: Properties?,
    val drawPosition: Coordinates,
    val pointsCoordinates: List<Coordinates>,
    val bounds: BoundingBox?
) : IndoorObject(properties) {

    override val coordinates: List<Coordinates>
        get() = pointsCoordinates

    /**
     * Without bounds, the centre is the mean latitude and mean longitude of the points. For
     * example, (0,0) and (2,4) give (1,2), while an empty list gives NaN for both.
     */
    override val centerPoint: Coordinates
        get() = bounds?.center ?: Coordinates(
            pointsCoordinates.map { it.latitude }.average(),
            pointsCoordinates.map { it.longitude }.average()
        )

    override fun contains(coordinates: Coordinates) = false
}
