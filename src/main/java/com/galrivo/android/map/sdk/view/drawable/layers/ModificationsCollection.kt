package com.galrivo.android.map.sdk.view.drawable.layers

import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier.TransformableFigure

/**
 * Modifiers (rotation, scale, ...) to apply to all the figures of a [MarkersLayer].
 */
class ModificationsCollection(private vararg val modifiers: TransformationModifier<TransformableFigure>) {

    fun build(): List<TransformationModifier<TransformableFigure>> = modifiers.toList()
}
