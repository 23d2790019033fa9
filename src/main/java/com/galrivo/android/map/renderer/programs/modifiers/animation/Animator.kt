/*
 * Tracks time-based animation progress from a start timestamp and a duration, giving a fraction
 * from 0 to 1 that either clamps or, when repeated, wraps around. start records the clock and
 * marks the animation running. animationProgress reads the clock on every access, and
 * onAnimationStep lets subclasses decide for each figure whether the animation is still in
 * progress.
 */
package com.galrivo.android.map.renderer.programs.modifiers.animation

import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.FigureProperties
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("MemberVisibilityCanPrivate")
open class Animator internal constructor(
    internal val animationDuration: Long,
    internal val repeated: Boolean
) {

    protected var animationStartTime: Long = 0
    protected val animationInProgress = AtomicBoolean(false)

    fun start(startTime: Long = System.currentTimeMillis()) {
        animationStartTime = startTime
        animationInProgress.set(true)
    }

    open fun onAnimationStep(properties: FigureProperties, toBeVisible: Boolean): Boolean {
        if (animationProgress >= 1 && !repeated) {
            animationInProgress.set(false)
        }
        return animationInProgress.get()
    }

    open fun modifyWhenInvisible(
        figureProperties: FigureProperties,
        camera: GLCamera,
        figure: FigureWithAnimator
    ): Boolean = false

    val animationProgress: Float
        get() {
            // A non-positive duration finishes at once with progress 1.
            return if (animationDuration <= 0) 1f else
                ((System.currentTimeMillis() - animationStartTime).toFloat() / animationDuration).let {
                    when {
                        // Repeated progress wraps and never clears the running flag: 2.5 elapsed
                        // durations give (3.5) % 1 = 0.5.
                        repeated -> (it + 1) % 1
                        // Reading progress past the end also marks the animation finished.
                        it > 1 -> {
                            animationInProgress.set(false)
                            1f
                        }
                        it < 0 -> 0f
                        else -> it
                    }
                }
        }
}
