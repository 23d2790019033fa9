/*
 * Describes an event tied to one building map, with an enter or exit trigger, a shape, a timeout
 * that defaults to 0 and optional notification data; point tests are passed to the shape.
 */
package com.galrivo.android.common.sdk.model.proximity

import com.galrivo.android.common.sdk.model.Coordinates

/**
 * An event that fires when the device enters or leaves [shape] on a map.
 */
data class GalrivoProximityEvent(
    val eventUuid: String,
    val trigger: Trigger,
    val shape: GalrivoProximityEventShape,
    val buildingUuid: String,
    val mapUuid: String,
    val timeout: Long = 0,
    val data: GalrivoNotificationInfo? = null
) {
    val identifier: String
        get() = eventUuid

    fun contains(coordinates: Coordinates) = shape.contains(coordinates)

    /**
     * Both ids must match; the same map id under another building does not count.
     */
    fun isForBuildingAndMap(buildingUuid: String, mapUuid: String) =
        this.buildingUuid == buildingUuid && this.mapUuid == mapUuid

    enum class Trigger { ENTER, EXIT }

    enum class Source { FOREGROUND, BACKGROUND }
}
