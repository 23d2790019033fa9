package com.galrivo.android.map.renderer.sprite

import android.graphics.Point
import android.graphics.Rect

import com.galrivo.android.map.renderer.sprite.items.SpriteAbsolute

/**
 * Collection of sprites where all elements has same bounds size.
 * First element starts from the left top corner of sprite bitmap.
 */
class FixedSizeSpriteCollection(bitmapSize: Point, spriteCountX: Int, spriteCountY: Int, spriteSize: Int) : SpriteCollection() {
    init {
        val spriteAbsoluteList = arrayListOf<SpriteAbsolute>()
        // Zero or negative counts give empty ranges, so no sprites are added.
        for (column in 0..(spriteCountX - 1)) {
            for (row in 0..(spriteCountY - 1)) {
                val origX = spriteSize * column
                val origY = spriteSize * row
                // Ids are "columnxrow"; with spriteSize 32, column 2, row 1 gives "2x1" at
                // Rect(64, 32, 96, 64).
                spriteAbsoluteList.add(SpriteAbsolute("${column}x$row",
                        Rect(origX, origY, origX + spriteSize, origY + spriteSize)))
            }
        }
        setSprites(bitmapSize, spriteAbsoluteList)
    }
}
