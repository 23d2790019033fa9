/*
 * Lays out a text label as rows of per-character textured quads centered on a world position,
 * reusing GLIcon's triangle writer. The vertices and bounding box start empty and are filled only
 * by regenerateForSpriteCollection. That method fetches character sprites, scales them to the
 * label height, wraps them into rows at spaces, centers each row, and then writes two triangles
 * per character. The inherited bounding box is mutated in place, so contains reflects the most
 * recent regeneration.
 */
package com.galrivo.android.map.renderer.figures.icon

import android.graphics.PointF
import android.graphics.RectF
import com.galrivo.android.map.renderer.sprite.TextSpriteCollection
import com.galrivo.android.map.renderer.sprite.items.SpriteRelative
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableText
import com.galrivo.android.map.utils.coordinates.CoordinatesTranslator

/**
 * Defines the 2D text shape rendered by the GL renderer.
 */
open class GLText(
        id: String,
        val position: PointF,
        val height: Float,
        val text: String,
        val color: Int
) : GLIcon(id, FloatArray(0), RectF()) {

    /**
     * Converts the map coordinates to world space once; the label keeps that point as its center.
     */
    constructor(coordinatesTranslator: CoordinatesTranslator, drawableText: DrawableText) :
            this(
                    drawableText.id,
                    coordinatesTranslator.coordinatesToWorld(drawableText.coordinates),
                    drawableText.height,
                    drawableText.text,
                    drawableText.color)


    /**
     * Stays empty until regenerateForSpriteCollection assigns a new array, so getVerticesCount
     * returns 0 before that call.
     */
    override var vertices = FloatArray(0)

    /**
     * The order of steps matters: the bounding box must be set before generateVertices runs,
     * because it reads the box's right and bottom edges to place the glyphs.
     */
    fun regenerateForSpriteCollection(textSpriteCollection: TextSpriteCollection) {
        val charSprites = textSpriteCollection.getSpriteList(text, " ")

        val figuresBounds = getFiguresBounds(charSprites, height)

        val spritesRect = getSpritesRect(figuresBounds)
        val offset = spritesRect.width() / 2
        boundingBox.set(
                position.x - offset,
                position.y - spritesRect.height() / 2,
                position.x + offset,
                position.y + spritesRect.height() / 2,
        )

        // RectF.sort swaps edges so that left <= right and top <= bottom, which makes bottom the
        // larger y, position.y plus half the text height.
        boundingBox.sort()

        vertices = generateVertices(figuresBounds, charSprites, offset)

    }

    protected fun generateVertices(figuresBounds: List<RectF>, charSprites: List<SpriteRelative>, offset: Float): FloatArray {
        var verticesOffset = 0
        // Reserves 40 floats per character while addIconTriangles writes 30 of them; each call
        // continues at the offset returned by the previous one.
        val vertices = FloatArray(2 * charSprites.size * STRIDE)
        val drawPosition = PointF(
                /*x = */boundingBox.right,
                /*y = */boundingBox.bottom)

        val figureBounds = RectF()
        for ((i, f) in figuresBounds.withIndex()) {
            figureBounds.set(f)
            // boundingBox.right - offset equals position.x, and bottom is position.y plus half the
            // text height. The laid-out glyphs span x centered on 0 and y from minus the total
            // height up to 0, so this shift centers the text on position.
            figureBounds.offset(drawPosition.x - offset, drawPosition.y)
            verticesOffset = addIconTriangles(vertices, verticesOffset, figureBounds, charSprites[i].rectScaled)
        }

        return vertices
    }

    protected fun getSpritesRect(figuresBounds: List<RectF>): RectF {
        // Starts from inverted extremes so the first rect replaces them. With an empty list they
        // remain, and sort() turns them into a rect from Int.MIN_VALUE to Int.MAX_VALUE on both
        // axes.
        val result = RectF(Int.Companion.MAX_VALUE.toFloat(), Int.Companion.MAX_VALUE.toFloat(), Int.Companion.MIN_VALUE.toFloat(), Int.Companion.MIN_VALUE.toFloat())
        for (rect in figuresBounds) {
            if (rect.left < result.left) {
                result.left = rect.left
            }

            if (rect.right > result.right) {
                result.right = rect.right
            }

            if (rect.top < result.top) {
                result.top = rect.top
            }

            if (rect.bottom > result.bottom) {
                result.bottom = rect.bottom
            }
        }
        result.sort()
        return result
    }

    private fun getFiguresBounds(charSprites: List<SpriteRelative>, height: Float): List<RectF> {
        val result = ArrayList<RectF>(charSprites.size)
        // estimate spritesArea
        var spritesArea = 0f
        for (charSprite in charSprites) {
            spritesArea += charSprite.rectScaled.height() * charSprite.rectScaled.width()
        }

        val widthToBreak = Math.sqrt(spritesArea.toDouble()).toFloat() //assume that we want to break to a square

        val breakPositions = getBreakPositions(charSprites, widthToBreak)
        val rowRects = HashSet<RectF>()
        var rowWidth = 0f
        var left = 0f;
        var top = 0f;

        for ((i, charSprite) in charSprites.withIndex()) {
            val currentSize = RectF()
            currentSize.set(charSprite.rectScaled)
            scaleRectToHeight(currentSize, height)
            left += currentSize.width()

            // Glyphs are placed leftward from x = 0, so widths 4 then 6 give spans -4..0 and
            // -10..-4. Each row sits below the previous one by the accumulated top.
            currentSize.offsetTo(
                    /*left = */-left,
                    /*top = */-top - currentSize.height())

            currentSize.sort()

            rowWidth += currentSize.width()
            result.add(currentSize)
            rowRects.add(currentSize)

            val requiredHeight = currentSize.height()
            //multiline support
            if (breakPositions.contains(i)) {
                //align to center all rows
                offsetByRowWidth(rowRects, rowWidth)

                rowRects.clear()
                rowWidth = 0f
                left = 0f
                // Uses the height of the break character, which scaleRectToHeight has already set
                // to the label height.
                top += requiredHeight
            }
        }

        //align to center last row
        offsetByRowWidth(rowRects, rowWidth)

        return result
    }

    /**
     * Mutates the rects in place, so the same objects held in the result list move as well.
     */
    private fun offsetByRowWidth(rowRects: Set<RectF>, rowWidth: Float) {
        for (rowRect in rowRects) {
            rowRect.offset(rowWidth / 2, 0f)
        }
    }

    /**
     * Breaks only at spaces. Once the running width exceeds widthToBreak after a space has been
     * seen, that space's index is recorded and measuring restarts after it. With widths of 10, a
     * break width of 20 and the sequence a, b, space, c, the width reaches 30 at the space, so
     * index 2 is recorded. A word that passes the limit with no earlier space stays on one row.
     */
    private fun getBreakPositions(charSprites: List<SpriteRelative>, widthToBreak: Float): MutableSet<Int> {
        val breakPositions = HashSet<Int>()

        var currentWidth = 0f
        var lastWhiteCharI = -1
        var i = 0
        val size = charSprites.size
        while (i < size) {
            val spriteRelative = charSprites[i]
            if (" " == spriteRelative.id) {
                lastWhiteCharI = i
            }

            currentWidth += spriteRelative.rectScaled.width()
            if (currentWidth > widthToBreak && lastWhiteCharI != -1) {
                // continue measuring right after the last whitespace
                i = lastWhiteCharI

                currentWidth = 0f
                lastWhiteCharI = -1
                breakPositions.add(i)
            }

            i += 1
        }
        return breakPositions
    }


    /**
     * Keeps the aspect ratio and extends downward in y from top before sorting: an 8 x 4 sprite
     * scaled to height 10 becomes 20 x 10.
     */
    protected fun scaleRectToHeight(rect: RectF, height: Float) {
        val ratio = rect.width() / rect.height()

        rect.right = rect.left + (height * ratio)
        rect.bottom = rect.top - height
        rect.sort()
    }
}
