/*
 * Defines the contract for a selectable layer that draws indoor rooms as polygons. It also defines
 * a text label tied to one room polygon. The label records the polygon's bounds and area when it
 * is built, and carries its own fade animator so it can be animated in or out independently of the
 * polygon.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.rooms

import android.graphics.PointF
import android.graphics.RectF

import com.galrivo.android.common.model.map.elements.IndoorPolygon
import com.galrivo.android.map.modules.view.gl.layers.items.LayerSelectable
import com.galrivo.android.map.modules.view.gl.layers.items.selection.SelectionLayer
import com.galrivo.android.map.renderer.figures.GLPolygon
import com.galrivo.android.map.renderer.figures.icon.GLText
import com.galrivo.android.map.renderer.programs.modifiers.animation.Animator
import com.galrivo.android.map.renderer.programs.modifiers.animation.FigureWithAnimator
import com.galrivo.android.map.renderer.programs.modifiers.animation.animator.FadeAnimator

abstract class RoomsLayer : LayerSelectable<GLPolygon>() {

    /**
     * Renders rooms.
     */
    abstract fun renderRooms(rooms: List<IndoorPolygon>)

    /**
     * Class to render text label in room.
     * @property roomBounds room bounds
     * @property roomArea room area
     * @property figureAnimator animation used to appearance or disappearance
     */
    class GLRoomLabel(
        id: String,
        position: PointF,
        height: Float,
        text: String,
        polygon: GLPolygon,
        color: Int
    ) : GLText(id, position, height, text, color), FigureWithAnimator {

        // Read once from the polygon when the label is constructed.
        val roomBounds: RectF = polygon.boundingBox
        // Area of the owning room polygon, captured alongside the bounds.
        val roomArea: Float = polygon.area
        override val figureAnimator: Animator = FadeAnimator(false)
    }

    /**
     * Each implementation supplies the layer that draws the currently selected room.
     */
    abstract val selectionLayer: SelectionLayer
}
