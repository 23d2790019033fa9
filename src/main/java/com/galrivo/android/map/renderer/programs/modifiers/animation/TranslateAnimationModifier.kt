/*
 * Animates a translation of every figure it modifies, from the current offset to a newly set
 * target, over a fixed duration. setTranslation stores the target and restarts the inherited
 * animator. On each frame, onAnimationStep interpolates the current offset from the progress, and
 * modify applies that offset to each figure's object matrix.
 */
package com.galrivo.android.map.renderer.programs.modifiers.animation

import android.graphics.PointF
import android.opengl.Matrix
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.FigureProperties
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.TransformableFigure
import java.util.concurrent.atomic.AtomicBoolean

class TranslateAnimationModifier constructor(
    animationDuration: Long
): AnimatedModifier(animationDuration) {

    private val firstSet = AtomicBoolean(false)
    private val translateBy = PointF(0f, 0f)
    private val initialTranslateBy = PointF(0f, 0f)
    private val targetTranslateBy = PointF(0f, 0f)

    override fun onAnimationStep(animationProgress: Float) {
        translateBy.set(
            initialTranslateBy.x + (targetTranslateBy.x - initialTranslateBy.x) * animationProgress,
            initialTranslateBy.y + (targetTranslateBy.y - initialTranslateBy.y) * animationProgress
        )
    }

    override fun modify(figureProperties: FigureProperties, camera: GLCamera, figure: TransformableFigure) {
        Matrix.translateM(figureProperties.objectMatrix ,0, translateBy.x, translateBy.y, 0f)
    }

    fun setTranslation(x:Float, y:Float) {
        targetTranslateBy.set(x,y)
        // The first call jumps straight to the target. Later calls animate from the current
        // offset: moving from (0,0) toward (10,0), a retarget to (0,20) at progress 0.5 starts
        // from (5,0).
        if (firstSet.compareAndSet(false, true)) {
            translateBy.set(x,y)
            initialTranslateBy.set(translateBy)
        } else {
            initialTranslateBy.set(translateBy)
            start()
        }
    }
}
