package com.galrivo.android.map.sdk.view.drawable.figures

import com.galrivo.android.common.sdk.model.Coordinates

/**
 * A circle of [radius] metres around [coordinates], filled with [color] and outlined with [outlineColor].
 */
class DrawableCircle(
    id: String,
    val coordinates: Coordinates,
    val radius: Float,
    val color: Int,
    val outlineColor: Int,
    val outlineWidth: Float
) : DrawableFigure(id)
