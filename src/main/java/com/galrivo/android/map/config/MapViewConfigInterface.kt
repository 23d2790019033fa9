package com.galrivo.android.map.config

import android.graphics.PointF

import com.galrivo.android.common.sdk.model.GalrivoObjectParameters
import com.galrivo.android.map.sdk.config.MapViewConfig

/**
 * Set of different properties that controls the look and feel of the map view.
 */
interface MapViewConfigInterface {

    /**
     * Background color of the map view.
     */
    val mapIndoorBackgroundColor: Int
    /**
     * Outdoor maps get their own background color, kept separate from mapIndoorBackgroundColor.
     */
    val mapOutdoorBackgroundColor: Int

    /**
     * Map outline color
     */
    val mapOutlineColor: Int

    /**
     * Map outline width.
     */
    val mapOutlineWidth: Float

    /**
     * Color of the position uncertainty indicator.
     */
    val positionUncertaintyColor: Int

    /**
     * Color of the position uncertainty indicator outline.
     */
    val positionUncertaintyOutlineColor: Int

    /**
     * Color of the position dot
     */
    val positionDotColor: Int

    /**
     * Color of the position dot outline
     */
    val positionDotOutlineColor: Int

    /**
     * Color of the heading
     */
    val headingColor: Int

    /**
     * Heading indicator size held as two float components, x and y.
     */
    val headingSize: PointF

    /**
     * Distance of the heading indicator from the center point.
     */
    val headingDistanceFromCenterPoint: Float

    val iconSize: Float

    /**
     * Size of the navigation dot
     */
    val navigationDotsSize: Float

    /**
     * Color of the navigation dots.
     */
    val navigationDotsColor: Int

    val defaultRoomBackgroundColor: Int

    val defaultRoomOutlineColor: Int

    val textColor: Int

    val textShadowColor: Int

    /**
     * Room outline width
     */
    val roomOutlineWidth: Float

    /**
     * Sets custom background color for room type defined by [roomType]
     */
    fun setCustomBackgroundColor(roomType: String, color: Int) : MapViewConfig

    /**
     * Sets custom outline color for room type defined by [roomType]
     */
    fun setCustomOutlineColor(roomType: String, color: Int) : MapViewConfig

    /**
     * Returns the color for room that is currently selected.
     */
    fun getSelectedRoomBackgroundColor(room: GalrivoObjectParameters): Int

    /**
     * Returns color of the outline for selected room.
     */
    fun getSelectedRoomOutlineColor(room: GalrivoObjectParameters): Int

    /**
     * These getters take the room's parameters, so the result may differ per room rather than
     * being one fixed color.
     */
    fun getRoomOutlineColor(room: GalrivoObjectParameters): Int

    fun getRoomBackgroundColor(room: GalrivoObjectParameters): Int

    fun getRoomTextColor(room: GalrivoObjectParameters): Int
}
