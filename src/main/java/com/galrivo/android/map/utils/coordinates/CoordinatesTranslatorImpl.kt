/*
 * Converts between geographic latitude/longitude and planar world meters, measured from the center
 * of the bounding box last passed to initBoundingBox. Each axis scales the offset from that center
 * by the box's meters ratio, and world x is the negated longitude offset. Until initBoundingBox
 * runs, every conversion returns zero.
 */
package com.galrivo.android.map.utils.coordinates

import android.graphics.PointF
import com.galrivo.android.common.model.BoundingBox
import com.galrivo.android.common.sdk.model.Coordinates

/**
 * Implementation of <code>CoordinatesTranslator</code>.
 *
 */
internal class CoordinatesTranslatorImpl : CoordinatesTranslator {

    private var boundingBox: BoundingBox? = null

    private var centerPoint: Coordinates? = null

    private var metersLatRatio = 0f
    internal var metersLngRatio = 0f

    override fun latitudeToWorld(latitude: Double): Float {
        if (centerPoint != null) {
            // Example: latitude 10.5, center 10.0 and ratio 1000 give 0.5 * 1000 = 500; the result
            // is narrowed to Float.
            return ((latitude - centerPoint!!.latitude) * metersLatRatio).toFloat()
        }
        return 0.toFloat()
    }

    override fun longitudeToWorld(longitude: Double): Float {
        if (centerPoint != null) {
            // The sign flip makes a longitude east of the center a negative x, so with center 20.0
            // and ratio 1000, longitude 20.2 gives -200.
            return (-((longitude - centerPoint!!.longitude) * metersLngRatio)).toFloat()
        }
        return 0.toFloat()
    }

    override fun coordinatesToWorld(coordinates: List<Coordinates>): List<PointF> {
        return coordinates.map { PointF(longitudeToWorld(it.longitude), latitudeToWorld(it.latitude)) }
    }

    override fun coordinatesToWorld(coordinates: Coordinates): PointF {
        return PointF(longitudeToWorld(coordinates.longitude), latitudeToWorld(coordinates.latitude))
    }

    override fun worldToLatitude(meters: Float): Double {
        if (centerPoint != null) {
            return meters/metersLatRatio+centerPoint!!.latitude
        }
        return 0.0
    }

    override fun worldToLongitude(meters: Float): Double {
        if (centerPoint != null) {
            // Undoes the negation in longitudeToWorld: -200 gives -(-200 / 1000) + 20.0 = 20.2.
            return -(meters/metersLngRatio)+centerPoint!!.longitude
        }
        return 0.0
    }

    override fun worldToCoordinates(x: Float, y: Float): Coordinates {
        // World y maps to latitude and world x to longitude, mirroring coordinatesToWorld.
        return Coordinates(worldToLatitude(y), worldToLongitude(x))
    }

    /**
     * Replaces the center and both ratios, so every later conversion uses the new box.
     */
    override fun initBoundingBox(boundingBox: BoundingBox) {
        this.boundingBox = boundingBox
        centerPoint = this.boundingBox!!.center
        metersLatRatio = this.boundingBox!!.metersToLatRatio.toFloat()
        metersLngRatio = this.boundingBox!!.metersToLngRatio.toFloat()
    }
}
