package com.galrivo.android.common.modules.converter.geometry

import com.galrivo.android.common.model.map.geojson.GeoCoordinates
import com.galrivo.android.common.model.map.geojson.LineString
import com.galrivo.android.common.model.map.geojson.Point
import com.galrivo.android.common.model.map.geojson.Polygon
import com.galrivo.android.common.sdk.model.Coordinates

/**
 * Class used as a helper to convert GeoJson geometry into local (SDK) types
 */
class GeometryConverterImpl : GeometryConverter {

    /**
     * Convert Point coordinates into DrawPosition
     * @return drawPosition of provided point
     */
    override fun getDrawPositionFromGeometry(point: Point): Coordinates {
        return coordinatesFromGeoJson(point.coordinates)
    }

    /**
     * Check if LineString has coordinates and convert them into DrawPosition
     * @return drawPosition of LineString of provided lineString
     */
    override fun getDrawPositionFromGeometry(lineString: LineString): Coordinates {
        // The draw position is the first vertex, so an empty LineString is rejected before
        // indexing.
        if (lineString.coordinates.size < 1) {
            throw RuntimeException("LineString coordinates must have at least one coordinate")
        } else {
            return coordinatesFromGeoJson(lineString.coordinates[0])
        }
    }

    /**
     * Check if Polygon has coordinates and convert them into DrawPosition
     * @return drawPosition of Polygon of provided polygon
     */
    override fun getDrawPositionFromGeometry(polygon: Polygon): Coordinates {
        // Both levels are checked so that indexing [0][0] cannot go out of bounds. Only the first
        // ring's first vertex is used.
        if (polygon.coordinates.size < 1) {
            throw RuntimeException("Polygon coordinates must have at least one coordinates list")
        } else if (polygon.coordinates[0].size < 1) {
            throw RuntimeException("Polygon firs list must have at least one coordinate")
        } else {
            return coordinatesFromGeoJson(polygon.coordinates[0][0])
        }
    }

    /**
     * Check if Polygon has coordinates and convert them into List of Coordinates
     * @return list of ShapeCoordinates of provided polygon
     */
    override fun getShapeCoordinatesListFromGeometry(polygon: Polygon): List<Coordinates> {
        // Only the first ring is converted, so any further rings are dropped. A ring of 5
        // positions yields 5 Coordinates in the same order.
        if (polygon.coordinates.size < 1) {
            throw RuntimeException("Polygon coordinates must have at least one coordinates list")
        } else if (polygon.coordinates[0].size < 1) {
            throw RuntimeException("Polygon firs list must have at least one coordinate")
        } else {
            return coordinatesFromGeoJson(polygon.coordinates[0])
        }
    }

    /**
     * Check if LineString has coordinates and convert them into List of Coordinates
     * @return list of ShapeCoordinates of provided lineString
     */
    override fun getShapeCoordinatesListFromGeometry(lineString: LineString): List<Coordinates> {
        // Vertices are converted in their original order, and an empty list is rejected rather
        // than returned.
        if (lineString.coordinates.size < 1) {
            throw RuntimeException("LineString list must have at least one coordinate")
        } else {
            return coordinatesFromGeoJson(lineString.coordinates)
        }
    }

    private fun coordinatesFromGeoJson(coordinatesList: List<GeoCoordinates>) =
            coordinatesList.map { coordinates ->
                coordinatesFromGeoJson(coordinates)
            }

    /**
     * Coordinates takes latitude first, then longitude. Swapping the arguments would misplace
     * every point.
     */
    private fun coordinatesFromGeoJson(coordinates: GeoCoordinates) =
            Coordinates(coordinates.latitude, coordinates.longitude)
}
