package com.galrivo.android.map.sdk.view.drawable.figures

import com.galrivo.android.common.sdk.model.Coordinates

/**
 * A [text] of [height] metres centred at [coordinates].
 */
class DrawableText(
    id: String,
    val coordinates: Coordinates,
    val height: Float,
    val text: String,
    val color: Int
) : DrawableFigure(id)
