package com.galrivo.android.map.modules.view.gl.layers.items.selection

import com.galrivo.android.map.modules.view.gl.layers.items.Layer
import com.galrivo.android.map.renderer.figures.GLPolygon

abstract class SelectionLayer : Layer() {

    /**
     * Draws [polygon] as the selected room, or nothing when it is `null`.
     */
    abstract fun renderSelectedObject(polygon: GLPolygon?)

    abstract fun clearSelection()
}
