package com.galrivo.android.map.sdk.config

import android.content.Context
import android.graphics.PointF
import com.galrivo.android.common.extensions.getColorCompat
import com.galrivo.android.common.sdk.model.GalrivoObjectParameters
import com.galrivo.android.map.R
import com.galrivo.android.map.config.MapViewConfigInterface
import java.util.concurrent.ConcurrentHashMap

/**
 * Fixed colors are read from resources once, when the object is built, so later resource changes
 * don't reach those properties.
 */
open class MapViewConfig(
    protected val applicationContext: Context
) : MapViewConfigInterface {

    /**
     * Returns [Int] color of the map label.
     */
    override val textColor = applicationContext.getColorCompat(R.color.galrivo_map_text_color)

    /**
     * Returns [Int] color of the map label shadow.
     */
    override val textShadowColor = applicationContext.getColorCompat(R.color.galrivo_map_text_shadow)

    /**
     * Returns [Int] color of the map outdoor background.
     */
    override val mapOutdoorBackgroundColor = applicationContext.getColorCompat(R.color.galrivo_map_outdoor_background)

    /**
     * Returns [Int] color of the map indoor background.
     */
    override val mapIndoorBackgroundColor = applicationContext.getColorCompat(R.color.galrivo_map_indoor_background)

    /**
     * Returns [Int] color of the map outline.
     */
    override val mapOutlineColor = applicationContext.getColorCompat(R.color.galrivo_map_outline)

    /**
     * Returns [Int] default color of the room background.
     */
    override val defaultRoomBackgroundColor = applicationContext.getColorCompat(R.color.galrivo_map_default_room_background)

    /**
     * Returns [Int] default color of the room outline.
     */
    override val defaultRoomOutlineColor = applicationContext.getColorCompat(R.color.galrivo_map_default_room_outline)

    /**
     * Returns [Int] color of the positioning heading.
     */
    override val headingColor = applicationContext.getColorCompat(R.color.galrivo_map_heading)

    /**
     * Returns [Int] color of the positioning dot.
     */
    override val positionDotColor = applicationContext.getColorCompat(R.color.galrivo_map_position_dot_background)

    /**
     * Returns [Int] color of the positioning dot outline.
     */
    override val positionDotOutlineColor = applicationContext.getColorCompat(R.color.galrivo_map_position_dot_outline)

    /**
     * Returns [Int] color of the positioning uncertainty.
     */
    override val positionUncertaintyColor =
        applicationContext.getColorCompat(R.color.galrivo_map_position_uncertainty_background)

    /**
     * Returns [Int] color of the positioning uncertainty outline.
     */
    override val positionUncertaintyOutlineColor =
        applicationContext.getColorCompat(R.color.galrivo_map_position_uncertainty_outline)

    /**
     * Returns [Int] color of the navigation path dots.
     */
    override val navigationDotsColor = applicationContext.getColorCompat(R.color.galrivo_map_navigation_dots)

    /**
     * Returns [Float] scale of the navigation path dots.
     */
    override val navigationDotsSize = 0.2f

    /**
     * Returns [Float] scale of the icons.
     */
    override val iconSize = 2.0f

    /**
     * Returns [Float] outline width of the room.
     */
    override val roomOutlineWidth = 0.1f

    /**
     * Returns [Float] outline width of the map.
     */
    override val mapOutlineWidth = 0.3f

    /**
     * Returns [PointF] size of the heading.
     */
    override val headingSize = PointF(0.5f, 0.3f)

    /**
     * Returns [Float] distance of the heading from the center of positioning dot.
     */
    override val headingDistanceFromCenterPoint = 0.9f

    /**
     * Keyed by exact, case-sensitive room type. The map allows setters and lookups to run on
     * different threads without extra locking.
     */
    private val customRoomBackgroundColors: MutableMap<String, Int> = ConcurrentHashMap()
    private val customRoomOutlineColors: MutableMap<String, Int> = ConcurrentHashMap()

    /**
     * This block must stay below the map declarations: Kotlin runs initializers in order, so the
     * maps would still be null here otherwise. The two preset types can still be overridden later
     * through setCustomBackgroundColor.
     */
    init {
        val inaccessibleColor = applicationContext.getColorCompat(R.color.galrivo_inaccessible_color)
        customRoomBackgroundColors["inaccessible"] = inaccessibleColor
        customRoomBackgroundColors["elevator"] = inaccessibleColor
    }

    /**
     * The last call for a given room type wins. The method returns this so calls can be chained.
     */
    override fun setCustomBackgroundColor(roomType: String, color: Int): MapViewConfig {
        customRoomBackgroundColors[roomType] = color
        return this
    }

    /**
     * No outline presets exist, so every type uses defaultRoomOutlineColor until one is set.
     */
    override fun setCustomOutlineColor(roomType: String, color: Int): MapViewConfig {
        customRoomOutlineColors[roomType] = color
        return this
    }

    /**
     * A null type or an unregistered type both fall back to the default.
     */
    override fun getRoomBackgroundColor(room: GalrivoObjectParameters): Int {
        val type = room.type
        return if (type != null) {
            customRoomBackgroundColors[type] ?: defaultRoomBackgroundColor
        } else {
            defaultRoomBackgroundColor
        }
    }

    override fun getRoomOutlineColor(room: GalrivoObjectParameters): Int {
        val type = room.type
        return if (type != null) {
            customRoomOutlineColors[type] ?: defaultRoomOutlineColor
        } else {
            defaultRoomOutlineColor
        }
    }

    /**
     * The room is ignored and the resource is looked up again on every call. It is the same
     * resource as textColor.
     */
    override fun getRoomTextColor(room: GalrivoObjectParameters): Int {
        return applicationContext.getColorCompat(R.color.galrivo_map_text_color)
    }

    /**
     * The room is ignored, so every selected room gets the same color.
     */
    override fun getSelectedRoomBackgroundColor(room: GalrivoObjectParameters): Int {
        return applicationContext.getColorCompat(R.color.galrivo_map_selected_room_background)
    }

    override fun getSelectedRoomOutlineColor(room: GalrivoObjectParameters): Int {
        return applicationContext.getColorCompat(R.color.galrivo_map_selected_room_outline)
    }
}
