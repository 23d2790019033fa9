package com.galrivo.android.map.utils.coordinates

import android.graphics.PointF
import com.galrivo.android.common.model.BoundingBox
import com.galrivo.android.common.sdk.model.Coordinates

/**
 * Handles translation of coordinates (longitude and latitude) to world coordinates (x and y).
 *
 * Translates geographic coordinates to world coordinates based on current map <code>BoundingBox</code>. Updating
 *  bounding box effects all subsequent translations.
 *
 */
interface CoordinatesTranslator {

    /**
     * Translates coordinate latitude to world latitude.
     *
     * @param latitude
     *         latitude to convert to world coordinates
     * @return latitude in world coordinates
     */
    fun latitudeToWorld(latitude: Double): Float

    /**
     * Translates coordinate longitude to world longitude.
     *
     * @param longitude
     *         longitude to convert to world coordinates
     * @return longitude in world coordinates
     */
    fun longitudeToWorld(longitude: Double): Float

    /**
     *
     * Translates <code>Coordinates</code> to world (x and y) coordinates.
     *
     * @param coordinates
     *         <code>List<Coordinates></code> to convert to <code>PointF</code> world coordinates.
     * @return <code>List<PointF></code> of converted world coordinates
     */
    fun coordinatesToWorld(coordinates: List<Coordinates>): List<PointF>

    /**
     *
     * Translates <code>Coordinates</code> to world (x and y) coordinates.
     *
     * @param coordinates
     *         <code>Coordinates</code> to convert to <code>PointF</code> world coordinates.
     * @return <code>PointF</code> of converted world coordinates
     */
    fun coordinatesToWorld(coordinates: Coordinates): PointF

    /**
     * Translates world latitude to coordinate latitude.
     *
     * @param meters
     *         world latitude in meters to convert to geographic coordinates.
     * @return latitude
     */
    fun worldToLatitude(meters: Float) : Double

    /**
     * Translates world longitude to coordinates longitude.
     *
     * @param meters
     *         world longitude in meters to convert to geographic coordinates.
     * @return longitude
     */
    fun worldToLongitude(meters: Float) : Double

    /**
     * Translates world coordinates to coordinates.
     *
     * @param x
     *         world coordinate x to convert to coordinates.
     * @param y
     *         world coordinate y to convert to coordinates.
     * @return <code>Coordinates</code> containing longitude and latitude
     */
    fun worldToCoordinates(x: Float, y: Float) : Coordinates

    /**
     * Updates translator enabling new geographical bounding box conversion.
     *
     * @param boundingBox
     *         <code>BoundingBox</code> geographical borders and ratios to perform conversions between world (x and y)
     *          and geographical (longitude and latitude) coordinates.
     */
    fun initBoundingBox(boundingBox: BoundingBox)

}
