/*
 * Scales each figure's object matrix by factor in x and y, with z unchanged. The scale acts about
 * the object-space origin rather than a figure center, so figures without a bounding box are
 * scaled too.
 */
package com.galrivo.android.map.renderer.programs.modifiers

import android.opengl.Matrix
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.FigureProperties
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.TransformableFigure

class ScaleLayerModifier(var factor: Float = 1f) : TransformationModifier<TransformableFigure>() {

    override fun modify(figureProperties: FigureProperties, camera: GLCamera, figure: TransformableFigure) {
        Matrix.scaleM(figureProperties.objectMatrix, 0, factor, factor, 1f)
    }
}
