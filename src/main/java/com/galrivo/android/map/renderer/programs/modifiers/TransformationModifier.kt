package com.galrivo.android.map.renderer.programs.modifiers

import android.graphics.RectF
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.figures.GLFigure

/**
 * `TransformationModifier` object describes a modification of the current transformation matrix.
 * By these modifications, it is possible to add additional properties to a figure (e.g. rotation, display in scale, etc.).
 */
abstract class TransformationModifier<in T: TransformationModifier.TransformableFigure> {

    /**
     * Edits objectMatrix in place. Matrix operations compose, so the order in which modifiers run
     * changes the result.
     */
    internal open fun modify(figureProperties: FigureProperties, camera: GLCamera, figure: T) = Unit

    internal open fun onDrawFrameBefore(figures: List<T>, camera: GLCamera) = Unit

    internal open fun onDrawFrameAfter(figures: List<T>, camera: GLCamera) = Unit

    internal open fun onFiguresChanged(figures: List<T>) = Unit

    internal open fun modifyWhenInvisible(figureProperties: FigureProperties, camera: GLCamera, figure: T): Boolean = false

    interface TransformableFigure: GLFigure {

        val boundingBox: RectF?
    }

    /**
     * By default a figure is fully transparent and hidden until something sets these values.
     */
    class FigureProperties(var opacity: Float = 0f, visible: Boolean = false) {

        /**
         * Must be assigned before any modifier runs. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var objectMatrix: FloatArray

        var isVisible: Boolean = visible
            private set

        /**
         * Unlike setVisibleWeak, this can make a hidden figure visible again.
         */
        fun setVisibleForce(visible: Boolean) {
            isVisible = visible
        }

        // Can only hide the figure, never make it visible again
        fun setVisibleWeak(visible: Boolean) {
            if (isVisible && !visible) {
                isVisible = false
            }
        }
    }
}
