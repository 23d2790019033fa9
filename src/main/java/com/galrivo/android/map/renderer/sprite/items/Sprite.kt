package com.galrivo.android.map.renderer.sprite.items

/**
 * A map texture icon.
 */
interface Sprite {
    /**
     * Identifies the icon; the relative form keeps the absolute one's id.
     */
    val id: String
}
