/*
 * Holds a room label's box, room area and visibility flag for collision checks between labels.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.rooms.modifier

import android.graphics.RectF
import com.galrivo.android.map.modules.view.gl.layers.items.rooms.RoomsLayer.GLRoomLabel

internal class LabelBounds(
        val id: String,
        val label: GLRoomLabel,
        bounds: RectF,
        var roomArea: Float
) {

    /**
     * This is a copy, so updating this box in place leaves the caller's RectF untouched.
     */
    val boundingBox = RectF(bounds)
    var visible = false

    fun collidesWithAny(collection: Collection<LabelBounds>, checkVisibility: Boolean = true) =
            if (collection.isEmpty())
                false
            else
                collection.any { collides(it, checkVisibility) }

    /**
     * A label never collides with one that has the same id; with checkVisibility false, hidden
     * labels count as well.
     */
    fun collides(another: LabelBounds, checkVisibility: Boolean) =
            another.id != id && (another.visible || !checkVisibility) &&
                    RectF.intersects(boundingBox, another.boundingBox)
}
