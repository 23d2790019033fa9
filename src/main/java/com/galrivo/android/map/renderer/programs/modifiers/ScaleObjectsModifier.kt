/*
 * Scales each figure by factor in x and y about its own bounding-box center, so the figure grows
 * or shrinks in place. Figures whose bounding box is null are left unchanged.
 */
package com.galrivo.android.map.renderer.programs.modifiers

import android.opengl.Matrix
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.FigureProperties
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.TransformableFigure

class ScaleObjectsModifier(var factor: Float = 1f) : TransformationModifier<TransformableFigure>() {

    override fun modify(figureProperties: FigureProperties, camera: GLCamera, figure: TransformableFigure) {
        val boundingBox = figure.boundingBox
        if (boundingBox != null) {
            val centerX = boundingBox.centerX()
            val centerY = boundingBox.centerY()
            // With a center of (10, 20) and a factor of 2, a point at (12, 20) maps to (14, 20),
            // while the center stays at (10, 20).
            Matrix.translateM(figureProperties.objectMatrix, 0, centerX, centerY, 0f)
            Matrix.scaleM(figureProperties.objectMatrix, 0, factor, factor, 1f)
            Matrix.translateM(figureProperties.objectMatrix, 0, -centerX, -centerY, 0f)
        }
    }
}
