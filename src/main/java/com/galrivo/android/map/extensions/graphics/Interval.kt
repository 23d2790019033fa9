/*
 * Holds one polyline segment with its cumulative distance range, so that a distance along the line
 * can be turned into a point by linear interpolation.
 */
package com.galrivo.android.map.extensions.graphics

import android.graphics.PointF

internal data class Interval(val start: Float, val end: Float, val aPoint: PointF, val bPoint: PointF) {

    val length = end - start

    /**
     * The range is half-open, so a zero-length segment contains nothing and never reaches the
     * division below.
     */
    fun contains(x: Float): Boolean = x >= start && x < end

    fun getPointForDistance(distance: Float): PointF {
        val percentage = (distance - this.start) / this.length

        return PointF(
            this.aPoint.x + (bPoint.x - aPoint.x) * percentage,
            this.aPoint.y + (bPoint.y - aPoint.y) * percentage
        )
    }
}
