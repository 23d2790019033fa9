package com.galrivo.android.map.renderer.sprite.items

import android.graphics.Point
import android.graphics.RectF
import com.galrivo.android.map.renderer.SortedRectF

/**
 * A map texture icon with its [rectScaled] in the Atlas of icons, where the [rectScaled] is relative and scaled
 * to range <0..1>
 */
data class SpriteRelative(
    override val id: String,
    val rectScaled: RectF
) : Sprite {
    /**
     * Divides pixel edges by the atlas bitmap size, e.g. left 64 in a 256-wide bitmap gives 0.25.
     * A zero size gives Infinity or NaN, not an exception.
     */
    constructor(
        bitmapSize: Point,
        sprite: SpriteAbsolute
    ) : this(
        sprite.id,
        SortedRectF(
            sprite.rect.left.toFloat() / bitmapSize.x,
            sprite.rect.top.toFloat() / bitmapSize.y,
            sprite.rect.right.toFloat() / bitmapSize.x,
            sprite.rect.bottom.toFloat() / bitmapSize.y
        )
    )
}
