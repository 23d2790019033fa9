/*
 * Holds a latitude and longitude in degrees and measures great-circle distance with the haversine
 * formula on a sphere.
 */
package com.galrivo.android.common.sdk.model

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A point on the earth in degrees.
 */
data class Coordinates(val latitude: Double, val longitude: Double) {

    /**
     * Great-circle distance to [other], in metres.
     */
    fun getDistanceTo(other: Coordinates): Double {
        val lat1 = Math.toRadians(latitude)
        val lat2 = Math.toRadians(other.latitude)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(other.longitude - longitude)
        // For two points one degree of latitude apart, a is about 7.6e-5, which gives roughly
        // 111,195 m.
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * EARTH_RADIUS_METERS * asin(sqrt(a))
    }

    companion object {
        /**
         * The Earth radius in metres, so distances come out in metres.
         */
        private const val EARTH_RADIUS_METERS = 6371008.8
    }
}
