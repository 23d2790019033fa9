/*
 * Areas of proximity events. Polygon tests points by counting edge crossings, treating degrees as
 * flat coordinates.
 */
package com.galrivo.android.common.sdk.model.proximity

import com.galrivo.android.common.sdk.model.Coordinates

/**
 * The area of a proximity event.
 */
sealed class GalrivoProximityEventShape {

    abstract fun contains(coordinates: Coordinates): Boolean

    data class Polygon(val coordinates: List<Coordinates>) : GalrivoProximityEventShape() {

        // even-odd rule over the edges
        override fun contains(coordinates: Coordinates): Boolean {
            var inside = false
            // j trails i, starting at the last vertex, so the closing edge is tested too; an empty
            // list returns false.
            var j = this.coordinates.size - 1
            for (i in this.coordinates.indices) {
                val a = this.coordinates[i]
                val b = this.coordinates[j]
                // Only edges that straddle the point's latitude count, so the division never meets
                // equal latitudes. For the unit square and the point (0.5, 0.5), only the edge at
                // longitude 1 lies east, giving one flip and a result of inside.
                if ((a.latitude > coordinates.latitude) != (b.latitude > coordinates.latitude) &&
                    coordinates.longitude < (b.longitude - a.longitude) * (coordinates.latitude - a.latitude) /
                    (b.latitude - a.latitude) + a.longitude) {
                    inside = !inside
                }
                j = i
            }
            return inside
        }
    }
}
