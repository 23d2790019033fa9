package com.galrivo.android.map.renderer.sprite.items

import android.graphics.Rect

/**
 * A map texture icon with its [rect] in the Atlas of icons
 */
data class SpriteAbsolute(
    override val id: String,
    val rect: Rect
) : Sprite
