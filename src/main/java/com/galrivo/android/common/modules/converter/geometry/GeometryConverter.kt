/*
 * Declares conversions from GeoJSON Point, LineString and Polygon into SDK Coordinates: one draw
 * position per shape, or a coordinate list.
 */
package com.galrivo.android.common.modules.converter.geometry

import com.galrivo.android.common.model.map.geojson.LineString
import com.galrivo.android.common.model.map.geojson.Point
import com.galrivo.android.common.model.map.geojson.Polygon
import com.galrivo.android.common.sdk.model.Coordinates

interface GeometryConverter {

    fun getDrawPositionFromGeometry(point: Point): Coordinates

    fun getDrawPositionFromGeometry(lineString: LineString): Coordinates

    fun getDrawPositionFromGeometry(polygon: Polygon): Coordinates

    /**
     * The shown implementation returns only the polygon's first ring, so any further rings are
     * dropped.
     */
    fun getShapeCoordinatesListFromGeometry(polygon: Polygon): List<Coordinates>

    fun getShapeCoordinatesListFromGeometry(lineString: LineString): List<Coordinates>
}
