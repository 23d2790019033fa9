/*
 * Describes a rectangular geographic area by two corners, deriving its center, edge lengths in
 * meters and meters-per-degree ratios once at construction.
 */
package com.galrivo.android.common.model

import com.galrivo.android.common.sdk.model.Coordinates
import kotlin.math.abs

data class BoundingBox(
	val topLeft: Coordinates,
	val bottomRight: Coordinates
) {
	/**
	 * Reads the array as longitude then latitude for each corner, in the order left, top, right,
	 * bottom.
	 */
	constructor(bbox: DoubleArray) : this(
		Coordinates(latitude = bbox[1], longitude = bbox[0]),
		Coordinates(latitude = bbox[3], longitude = bbox[2])
	)

	val center = Coordinates(
		latitude = (topLeft.latitude + bottomRight.latitude) / 2,
		longitude = (topLeft.longitude + bottomRight.longitude) / 2
	)

	val heightMeters = topLeft.getDistanceTo(Coordinates(
		topLeft.latitude,
		bottomRight.longitude
	))

	val widthMeters = topLeft.getDistanceTo(Coordinates(
		bottomRight.latitude,
		topLeft.longitude
	))

	val metersToLatRatio = widthMeters / abs(topLeft.latitude - bottomRight.latitude)

	val metersToLngRatio = heightMeters / abs(topLeft.longitude - bottomRight.longitude)

	/**
	 * Points on an edge count as inside; this assumes topLeft holds the larger latitude and the
	 * smaller longitude.
	 */
	fun contains(coordinates: Coordinates) = !(coordinates.latitude > topLeft.latitude
			|| coordinates.longitude < topLeft.longitude
			|| coordinates.latitude < bottomRight.latitude
			|| coordinates.longitude > bottomRight.longitude)

}
