package com.galrivo.android.map.sdk.view.drawable.figures

import com.galrivo.android.common.sdk.model.Coordinates

/**
 * A line of [width] metres through [coordinates].
 */
class DrawableLine(
    id: String,
    val coordinates: List<Coordinates>,
    val color: Int,
    val width: Float
) : DrawableFigure(id)
