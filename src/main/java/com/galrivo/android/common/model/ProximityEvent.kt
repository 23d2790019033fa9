/*
 * Holds a proximity trigger tied to one building and map, with a polygon area and optional
 * notification data, and converts it to the SDK's GalrivoProximityEvent.
 */
package com.galrivo.android.common.model

import com.galrivo.android.common.model.map.elements.IndoorPolygon
import com.galrivo.android.common.sdk.model.proximity.GalrivoNotificationInfo
import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEvent
import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEventShape

data class ProximityEvent (
	val eventUuid: String,
	val buildingUuid: String,
	val mapUuid: String,
	val trigger: GalrivoProximityEvent.Trigger,
	val timeout: Long = 0,
	val figure: IndoorPolygon,
	val data: GalrivoNotificationInfo? = null
) {
	/**
	 * Both identifiers must match exactly, by case-sensitive string equality.
	 */
	fun isForBuildingAndMap(buildingUuid: String, mapUuid: String) = this.buildingUuid == buildingUuid
			&& this.mapUuid == mapUuid

	/**
	 * The polygon's coordinates become the SDK shape, and all other fields pass through unchanged.
	 */
	fun asGalrivoProximityEvent() = GalrivoProximityEvent(
		eventUuid = eventUuid,
		trigger = trigger,
		shape = GalrivoProximityEventShape.Polygon(figure.coordinates),
		buildingUuid = buildingUuid,
		mapUuid = mapUuid,
		timeout = timeout,
		data = data
	)
}
