package com.galrivo.android.map.modules.view.gl.layers.items

import com.galrivo.android.map.renderer.GLRenderer
import com.galrivo.android.map.renderer.figures.GLFigure

/**
 * A [Layer] whose figures can be found at a point and selected.
 */
abstract class LayerSelectable<T : GLFigure> : Layer() {

    /**
     * The figures at the point ([x], [y]) of the map space.
     */
    abstract fun getObjectsAt(renderer: GLRenderer, x: Float, y: Float): List<T>

    /**
     * Marks the figure [id] as selected and returns it, or `null` if the layer has none such.
     */
    abstract fun selectObject(id: String): T?

    abstract fun clearSelection()
}
