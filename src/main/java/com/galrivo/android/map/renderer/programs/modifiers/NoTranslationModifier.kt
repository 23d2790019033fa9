/*
 * Offsets each figure's object matrix by the camera translation, rotated by the negated camera
 * angle. The offset is recomputed in every modify call, so it follows the camera's current pan and
 * rotation.
 */
package com.galrivo.android.map.renderer.programs.modifiers

import android.opengl.Matrix
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.FigureProperties
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.TransformableFigure

class NoTranslationModifier : TransformationModifier<TransformableFigure>() {

    override fun modify(figureProperties: FigureProperties, camera: GLCamera, figure: TransformableFigure) {
        val translation = camera.getRotatedPoint(
            camera.translation.x, camera.translation.y, -camera.rotationAngle)
        Matrix.translateM(figureProperties.objectMatrix, 0, translation.x, translation.y, 0f)
    }
}
