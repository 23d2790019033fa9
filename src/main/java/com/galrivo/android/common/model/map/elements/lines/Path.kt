/*
 * Defines Path as an indoor points collection that adds no members of its own.
 */
package com.galrivo.android.common.model.map.elements.lines

import com.galrivo.android.common.model.BoundingBox
import com.galrivo.android.common.model.map.elements.IndoorPointsCollection
import com.galrivo.android.common.model.map.elements.Properties
import com.galrivo.android.common.sdk.model.Coordinates

class Path : IndoorPointsCollection {
    /**
     * Internal, so only this module can create a Path; arguments pass unchanged to the parent
     * constructor.
     */
    internal constructor(
        properties: Properties?,
        drawPosition: Coordinates,
        pointsCoordinates: List<Coordinates>,
        bounds: BoundingBox?
    ) : super(properties, drawPosition, pointsCoordinates, bounds)
}
