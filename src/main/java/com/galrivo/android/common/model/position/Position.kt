/*
 * Holds one device position (building id, map id, latitude, longitude and an integer uncertainty
 * that defaults to 0) and serves it through GalrivoPosition. Any other GalrivoPosition can be
 * copied into it, and it can be turned into an Android Location.
 */
package com.galrivo.android.common.model.position

import android.location.Location
import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.common.sdk.model.GalrivoPosition

/**
 * A position of the device on a map of a building.
 */
data class Position(
    override val buildingUuid: String,
    override val mapUuid: String,
    val latitude: Double,
    val longitude: Double,
    override val uncertainty: Int = 0
) : GalrivoPosition {

    /**
     * A position on the map [levelUuid], the map of one floor.
     */
    constructor(latitude: Double, longitude: Double, buildingUuid: String, levelUuid: String, floor: Int) :
        this(buildingUuid, levelUuid, latitude, longitude)

    /**
     * Copies another implementation's values, unpacking its coordinates into the two doubles.
     */
    constructor(position: GalrivoPosition) : this(
        position.buildingUuid,
        position.mapUuid,
        position.coordinates.latitude,
        position.coordinates.longitude,
        position.uncertainty
    )

    override val coordinates: Coordinates
        get() = Coordinates(latitude, longitude)

    /**
     * Tags the new Location with the SDK's provider name; an uncertainty of 5 becomes an accuracy
     * of 5.0f.
     */
    override fun toLocation(): Location = Location(GalrivoPosition.GALRIVO_PROVIDER).also {
        it.latitude = latitude
        it.longitude = longitude
        it.accuracy = uncertainty.toFloat()
    }
}
