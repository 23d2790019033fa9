/*
 * Holds a sprite sheet url and its items, each a uuid with two corners read as a RectF.
 */
package com.galrivo.android.common.model.icons.sprites

import android.graphics.RectF
import com.fasterxml.jackson.annotation.JsonIgnore

class SpriteSheet(val url: String, val arrangement: List<Item>) {
    class Item(
            val uuid: String,
            val startX: Float = 0f,
            val startY: Float = 0f,
            val endX: Float = 0f,
            val endY: Float = 0f
    ) {
        @get:JsonIgnore
        val rect: RectF
            get() {
                val result = RectF(startX, startY, endX, endY)
                // Orders the corners: start (10,5), end (2,8) gives left 2, top 5, right 10,
                // bottom 8.
                result.sort()
                return result
            }
    }
}
