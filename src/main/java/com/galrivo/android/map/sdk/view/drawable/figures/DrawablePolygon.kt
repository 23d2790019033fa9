package com.galrivo.android.map.sdk.view.drawable.figures

import com.galrivo.android.common.sdk.model.Coordinates

/**
 * A polygon through [coordinates], filled with [color] and outlined with [outlineColor] of [outlineWidth] metres.
 */
class DrawablePolygon(
    id: String,
    val coordinates: List<Coordinates>,
    val color: Int,
    val outlineColor: Int,
    val outlineWidth: Float
) : DrawableFigure(id)
