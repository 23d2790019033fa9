/*
 * Contract for per-character text sprites: register text, re-render the glyph bitmap when dirty,
 * then map text to sprites.
 */
package com.galrivo.android.map.renderer.sprite

import android.graphics.Bitmap

import com.galrivo.android.map.renderer.sprite.items.SpriteRelative

interface TextSpriteCollection {
    fun getSpriteList(text: String, defaultSpriteKey: String): MutableList<SpriteRelative>
    fun registerAndCheckIsDirty(text: String): Boolean
    fun renderBitmap(): Bitmap
}
