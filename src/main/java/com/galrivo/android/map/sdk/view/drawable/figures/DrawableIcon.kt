package com.galrivo.android.map.sdk.view.drawable.figures

import android.graphics.RectF
import com.galrivo.android.common.sdk.model.Coordinates

/**
 * An icon of [sizeX] by [sizeY] metres at [coordinates], cut by [textureCoords] (0 to 1) out of the texture
 * registered as [textureId].
 */
class DrawableIcon(
    id: String,
    val coordinates: Coordinates,
    val textureId: String,
    val sizeX: Float,
    val sizeY: Float,
    val textureCoords: RectF = RectF(0f, 0f, 1f, 1f)
) : DrawableFigure(id)
