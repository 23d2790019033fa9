/*
 * Cancels the camera's rotation for each figure, so its orientation is not turned by the camera
 * angle. Before each frame, onDrawFrameBefore builds a rotation about the z axis by the negated
 * camera angle. modify then applies that rotation about the figure's bounding-box center. Each
 * call overwrites the shared tempMatrix, so calls must not overlap.
 */
package com.galrivo.android.map.renderer.programs.modifiers

import android.opengl.Matrix
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.FigureProperties
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.TransformableFigure

class NoRotationModifier : TransformationModifier<TransformableFigure>() {

    /**
     * An all-zero matrix, copied into the result to reset it before the sums accumulate.
     */
    internal val emptyMatrix = FloatArray(16)
    internal var rotationMatrix = FloatArray(16)
    internal var tempMatrix = FloatArray(16)

    override fun modify(figureProperties: FigureProperties, camera: GLCamera, figure: TransformableFigure) {
        val boundingBox = figure.boundingBox
        if (boundingBox != null) {
            val centerX = boundingBox.centerX()
            val centerY = boundingBox.centerY()
            Matrix.translateM(figureProperties.objectMatrix, 0, centerX, centerY, 0f)
            // In the column-major layout that android.opengl.Matrix uses, this index pattern
            // yields objectMatrix times rotationMatrix, so the rotation acts in local space after
            // the translate to the center. The copy back is needed because multiply cannot write
            // into an input it is still reading.
            multiply(tempMatrix, rotationMatrix, figureProperties.objectMatrix)
            System.arraycopy(tempMatrix, 0, figureProperties.objectMatrix, 0, 16)
            Matrix.translateM(figureProperties.objectMatrix, 0, -centerX, -centerY, 0f)
        }
    }

    override fun onDrawFrameBefore(figures: List<TransformableFigure>, camera: GLCamera) {
        Matrix.setRotateM(rotationMatrix, 0, -camera.rotationAngle, 0f, 0f, 1f)
    }

    // 4x4 product over flat arrays: result = a * b
    private fun multiply(result: FloatArray, a: FloatArray, b: FloatArray) {
        System.arraycopy(emptyMatrix, 0, result, 0, 16)
        repeat(4) { i ->
            repeat(4) { j ->
                repeat(4) { k ->
                    result[i * 4 + j] += a[i * 4 + k] * b[k * 4 + j]
                }
            }
        }
    }
}
