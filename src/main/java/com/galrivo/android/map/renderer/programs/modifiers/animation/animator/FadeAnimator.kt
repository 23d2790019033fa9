/*
 * Fades a figure's opacity in or out over 300 ms whenever its requested visibility changes. On
 * each frame, onAnimationStep compares the requested visibility with the last one seen, restarts
 * the clock on a change, and multiplies the figure's opacity by getDestOpacity.
 */
package com.galrivo.android.map.renderer.programs.modifiers.animation.animator

import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.FigureProperties
import com.galrivo.android.map.renderer.programs.modifiers.animation.Animator
import com.galrivo.android.map.renderer.programs.modifiers.animation.FigureWithAnimator

internal class FadeAnimator(toBeVisible: Boolean) :
    Animator(ANIMATION_DURATION, false) {

    internal var toBeVisible: Boolean = toBeVisible

    override fun onAnimationStep(properties: FigureProperties, toBeVisible: Boolean): Boolean {
        // A visibility flip restarts the fade. Otherwise, an idle animator leaves opacity
        // untouched and returns false.
        if (this.toBeVisible != toBeVisible) {
            this.toBeVisible = toBeVisible
            start()
        } else if (!animationInProgress.get()) {
            return false
        }

        val progress = animationProgress
        properties.opacity = getDestOpacity(progress) * properties.opacity
        return super.onAnimationStep(properties, toBeVisible)
    }

    override fun modifyWhenInvisible(
        figureProperties: FigureProperties,
        camera: GLCamera,
        figure: FigureWithAnimator
    ): Boolean {
        // An invisible figure keeps being processed while a fade runs or while its visibility
        // differs from the requested one.
        return animationInProgress.get() || toBeVisible != figureProperties.isVisible
    }

    internal fun getDestOpacity(progress: Float): Float {
        return if (progress >= 1) {
            if (toBeVisible) 1f else 0f
        } else {
            // Progress 0.25 gives 0.25 when fading in and 0.75 when fading out.
            if (toBeVisible) progress else 1 - progress
        }
    }

    companion object {
        internal val ANIMATION_DURATION: Long = 300
    }
}
