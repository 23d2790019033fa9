/*
 * Marks a transformable figure that carries its own Animator, which FigureAnimationModifier reads
 * every frame.
 */
package com.galrivo.android.map.renderer.programs.modifiers.animation

import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.TransformableFigure

interface FigureWithAnimator: TransformableFigure{
    val figureAnimator: Animator
}
