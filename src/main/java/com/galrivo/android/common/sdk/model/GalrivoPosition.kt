package com.galrivo.android.common.sdk.model

import android.location.Location

interface GalrivoPosition {

    companion object {

        /**
         * Declared as val rather than const, so Java reads it through the Companion getter.
         */
        val GALRIVO_PROVIDER = "galrivo"
    }

    /**
     * UUID of the building in which Galrivo device is located.
     */
    val buildingUuid: String

    /**
     * UUID of the map with a floor where Galrivo device is located.
     */
    val mapUuid: String

    /**
     * Coordinates of Galrivo device.
     */
    val coordinates: Coordinates

    fun toLocation(): Location

    /**
     * A value describing accuracy of Galrivo position determination. The higher value, the higher uncertainty.
     */
    val uncertainty: Int
}
