/*
 * Marks whether a route starts at the user's position.
 */
package com.galrivo.android.map.modules.view.gl.controller.control

internal enum class NavigationStartPointType {
    USER_POSITION,
    CUSTOM_POSITION
}
