/*
 * Rotates every figure by a shared angle, in degrees, about its bounding-box center shifted by
 * objectCenter. onDrawFrameBefore turns the current angle into rotationMatrix, so a change to
 * angle takes effect on the next frame. modify composes that rotation into each figure's object
 * matrix through the scratch array tmp.
 */
package com.galrivo.android.map.renderer.programs.modifiers

import android.graphics.PointF
import android.opengl.Matrix
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.FigureProperties
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.TransformableFigure

class RotateObjectsModifier(var angle: Float = 0f) :
    TransformationModifier<TransformableFigure>() {

    internal var rotationMatrix = FloatArray(16)
    var objectCenter: PointF = PointF(0f, 0f)
    private val tmp = FloatArray(16)

    override fun modify(
        figureProperties: FigureProperties,
        camera: GLCamera,
        figure: TransformableFigure
    ) {
        val boundingBox = figure.boundingBox
        if (boundingBox != null) {
            val centerX = boundingBox.centerX() + objectCenter.x
            val centerY = boundingBox.centerY() + objectCenter.y
            Matrix.translateM(figureProperties.objectMatrix, 0, centerX, centerY, 0f)
            // Multiplying the object matrix by the rotation applies it in local space, between the
            // translate to the pivot and the translate back. tmp is copied over the object matrix
            // only after the back-translation.
            Matrix.multiplyMM(tmp, 0, figureProperties.objectMatrix, 0, rotationMatrix, 0)
            Matrix.translateM(tmp, 0, -centerX, -centerY, 0f)
            System.arraycopy(tmp, 0, figureProperties.objectMatrix, 0, 16)
        }
    }

    override fun onDrawFrameBefore(figures: List<TransformableFigure>, camera: GLCamera) {
        Matrix.setRotateM(rotationMatrix, 0, angle, 0f, 0f, 1f)
    }
}
