package com.galrivo.android.map.renderer.programs.modifiers.animation

import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.TransformableFigure

/**
 * Abstract class that allows to create a [TransformationModifier] which is animated
 * in a given animationDuration.
 *
 * @param animationDuration animation duration [ms]
 * @param repeated the animation is repeated if true
 */
@Suppress("MemberVisibilityCanPrivate")
abstract class AnimatedModifier(
    animationDuration: Long,
    repeated: Boolean = false
) : TransformationModifier<TransformableFigure>() {

    val animator: Animator = Animator(animationDuration, repeated)

    /**
     * Starts the animation.
     */
    fun start() {
        animator.start()
    }

    override fun onDrawFrameBefore(figures: List<TransformableFigure>, camera: GLCamera) {
        super.onDrawFrameBefore(figures, camera)
        onAnimationStep(animator.animationProgress)
    }

    abstract fun onAnimationStep(animationProgress: Float)
}
