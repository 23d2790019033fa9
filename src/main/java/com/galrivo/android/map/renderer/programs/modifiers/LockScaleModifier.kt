/*
 * Keeps figures at a bounded apparent size. Once the camera scale factor leaves the range from
 * minScaleFactor to maxScaleFactor, each figure is rescaled about its bounding-box center to
 * cancel the excess zoom. onDrawFrameBefore must run before modify in each frame, since it stores
 * the correction that modify reads. Inside the range, modify leaves the matrix untouched.
 */
package com.galrivo.android.map.renderer.programs.modifiers

import android.opengl.Matrix
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.FigureProperties
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.TransformableFigure
import com.galrivo.android.map.sdk.view.camera.ScaleFactorType

class LockScaleModifier(
    internal val minScaleFactor: Float,
    internal val maxScaleFactor: Float,
    val scaleFactorType: ScaleFactorType
) :
    TransformationModifier<TransformableFigure>() {

    /**
     * Recomputed per frame only while the camera is out of range; inside the range it keeps its
     * last value, but modify does not read it then.
     */
    private var scaleCorrection = 0f
    init {
        require(maxScaleFactor >= minScaleFactor) {"Minimum scale factor cannot be larger than maximum!"}
        require(((maxScaleFactor != 0f) and (minScaleFactor != 0f))) {"Neither minimum scale nor maximum can be equal to 0!"}
    }

    override fun modify(figureProperties: FigureProperties, camera: GLCamera, figure: TransformableFigure) {
        val boundingBox = figure.boundingBox
        if (boundingBox != null) {
            val centerX = boundingBox.centerX()
            val centerY = boundingBox.centerY()
            val cameraScaleFactor = camera.getScaleFactor(scaleFactorType)

            if (cameraScaleFactor < minScaleFactor) {
                // Translate to the center, scale, then translate back, so the scale acts about the
                // bounding-box center and the figure changes size in place.
                Matrix.translateM(figureProperties.objectMatrix, 0, centerX, centerY, 0f)
                Matrix.scaleM(figureProperties.objectMatrix, 0, scaleCorrection, scaleCorrection, 1f)
                Matrix.translateM(figureProperties.objectMatrix, 0, -centerX, -centerY, 0f)
            } else if (cameraScaleFactor > maxScaleFactor) {
                Matrix.translateM(figureProperties.objectMatrix, 0, centerX, centerY, 0f)
                Matrix.scaleM(figureProperties.objectMatrix, 0, scaleCorrection, scaleCorrection, 1f)
                Matrix.translateM(figureProperties.objectMatrix, 0, -centerX, -centerY, 0f)
            }
        }
    }

    override fun onDrawFrameBefore(figures: List<TransformableFigure>, camera: GLCamera) {
        val cameraScaleFactor = camera.getScaleFactor(scaleFactorType)
        if (cameraScaleFactor < minScaleFactor) {
            // At a camera scale of 0.5 with a min of 1, the correction is 2, so the figure doubles
            // and looks as it would at scale 1; at 4 with a max of 2, it is 0.5.
            scaleCorrection = minScaleFactor / cameraScaleFactor
        } else if (cameraScaleFactor > maxScaleFactor) {
            scaleCorrection = maxScaleFactor / cameraScaleFactor
        }
    }
}
