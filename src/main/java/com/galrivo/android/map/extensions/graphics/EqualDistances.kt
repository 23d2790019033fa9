/*
 * Resamples a polyline at a fixed spacing along its length. Segment lengths are turned into
 * Intervals of cumulative distance, and each multiple of the spacing is mapped to a point inside
 * the interval that contains it.
 */
package com.galrivo.android.map.extensions.graphics

import android.graphics.PointF

fun List<PointF>.findPointsWithEqualDistance(requiredDistance: Float): List<PointF> {
    if (this.size < 2) return this

    val result = mutableListOf<PointF>()

    val distances = mutableListOf<Float>().apply {
        for (c in 0..this@findPointsWithEqualDistance.size - 2) {
            this.add(this@findPointsWithEqualDistance[c].distanceTo(this@findPointsWithEqualDistance[c + 1]))
        }
    }

    val totalDistance = distances.sum()

    val intervals = mutableListOf<Interval>().apply {

        for (c in distances.indices) {
            val value = distances[c]
            val distanceToStart = (0 until c).sumByDouble { distances[it].toDouble() }.toFloat()
            val interval = Interval(distanceToStart, distanceToStart + value, this@findPointsWithEqualDistance[c], this@findPointsWithEqualDistance[c + 1])
            this.add(interval)
        }
    }

    var currentDistance = 0f

    // For example, segments of 3 and 4 with spacing 2 sample distances 0, 2, 4 and 6, and 6 lies
    // 0.75 of the way along the second segment. The end at totalDistance is never emitted, a
    // distance that falls in no interval is skipped, and the spacing must be positive.
    while (currentDistance < totalDistance) {
        intervals.firstOrNull {
            it.contains(currentDistance)
        }?.let {
            result.add(it.getPointForDistance(currentDistance))
        }

        currentDistance += requiredDistance
    }

    return result
}
