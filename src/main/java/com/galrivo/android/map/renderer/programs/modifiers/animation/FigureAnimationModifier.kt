/*
 * Hands each figure's per-frame work to the Animator that the figure carries, so every figure
 * animates on its own timeline.
 */
package com.galrivo.android.map.renderer.programs.modifiers.animation

import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.FigureProperties

/**
 * Modifier that delegates to the animator of each figure.
 */
class FigureAnimationModifier : TransformationModifier<FigureWithAnimator>() {

    override fun modify(figureProperties: FigureProperties, camera: GLCamera, figure: FigureWithAnimator) {
        val toBeVisible = figureProperties.isVisible

        // While the figure's animator reports that it is still running, the figure is force-set
        // visible.
        if (figure.figureAnimator.onAnimationStep(figureProperties, toBeVisible)) {
            figureProperties.setVisibleForce(true)
        }
    }

    /**
     * Asks the animator whether an invisible figure still needs processing; the base Animator
     * answers false.
     */
    override fun modifyWhenInvisible(
        figureProperties: FigureProperties, camera: GLCamera, figure: FigureWithAnimator
    ): Boolean {
        return figure.figureAnimator.modifyWhenInvisible(figureProperties, camera, figure)
    }
}
