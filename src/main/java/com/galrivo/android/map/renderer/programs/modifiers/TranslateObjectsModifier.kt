/*
 * Shifts every figure by one fixed offset in x and y. The offset is set through setTranslation and
 * applied to the figure's object matrix, in its local coordinates, in each modify call.
 */
package com.galrivo.android.map.renderer.programs.modifiers

import android.graphics.PointF
import android.opengl.Matrix
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.FigureProperties
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.TransformableFigure

class TranslateObjectsModifier : TransformationModifier<TransformableFigure>() {

    private val translateBy = PointF(0f, 0f)

    /**
     * Returns the modifier itself so the call can be chained after construction; the new offset
     * applies from the next modify call.
     */
    fun setTranslation(x: Float, y: Float): TranslateObjectsModifier {
        translateBy.set(x, y)
        return this
    }

    override fun modify(
        figureProperties: FigureProperties,
        camera: GLCamera,
        figure: TransformableFigure
    ) {
        Matrix.translateM(figureProperties.objectMatrix, 0, translateBy.x, translateBy.y, 0f)
    }

}
