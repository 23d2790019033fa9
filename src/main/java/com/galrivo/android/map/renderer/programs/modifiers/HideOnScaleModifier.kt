/*
 * Hides figures while the camera's scale factor for the chosen type is below a threshold.
 * onDrawFrameBefore computes one flag per frame for all figures, and modify applies it weakly, so
 * it can hide a figure but never reveal one.
 */
package com.galrivo.android.map.renderer.programs.modifiers

import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.FigureProperties
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.TransformableFigure
import com.galrivo.android.map.sdk.view.camera.ScaleFactorType
import java.util.concurrent.atomic.AtomicBoolean

class HideOnScaleModifier(internal val scaleFactor: Float, internal val scaleFactorType: ScaleFactorType) : TransformationModifier<TransformableFigure>() {

    private val visible = AtomicBoolean(true)

    override fun modify(figureProperties: FigureProperties, camera: GLCamera, figure: TransformableFigure) {
        figureProperties.setVisibleWeak(visible.get())
    }

    override fun onDrawFrameBefore(figures: List<TransformableFigure>, camera: GLCamera) {
        // Equal values keep figures shown: a scaleFactor of 2 at a camera scale of 2 gives true.
        visible.set(camera.getScaleFactor(scaleFactorType) >= scaleFactor)
    }
}
