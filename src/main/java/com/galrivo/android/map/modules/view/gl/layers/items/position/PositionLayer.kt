package com.galrivo.android.map.modules.view.gl.layers.items.position

import com.galrivo.android.common.model.position.Position
import com.galrivo.android.map.modules.view.gl.layers.items.Layer

/**
 * Both render methods accept a null position, and the implementation then hides the position
 * indicators or the heading triangle.
 */
abstract class PositionLayer : Layer() {
    /**
     * Renders current position.
     *
     * @param position position of user
     */
    abstract fun renderPosition(position: Position?)

    /**
     * Renders current heading of device (rotates on the position).
     *
     * @param lastPosition     current position
     * @param angle current heading of device
     */
    abstract fun renderHeading(lastPosition: Position?, angle: Float)
}
