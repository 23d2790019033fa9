package com.galrivo.android.map.renderer.figures

/**
 * A shape that a GL program draws, found by its [id] and by the points it covers.
 */
interface GLFigure {

    val id: String

    /**
     * Whether the point ([x], [y]) of the map space lies inside the figure.
     */
    fun contains(x: Float, y: Float): Boolean
}
