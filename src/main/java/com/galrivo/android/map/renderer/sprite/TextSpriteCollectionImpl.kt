/*
 * Builds a square atlas of single-character sprites. registerAndCheckIsDirty grows the shared
 * alphabet. When it reports new characters, renderBitmap measures each known character, packs them
 * in sorted order into the smallest power-of-two side from 256 up, draws them, and replaces the
 * inherited map keyed by character. getSpriteList reads that map, so characters registered after
 * the last render resolve to the default sprite.
 */
package com.galrivo.android.map.renderer.sprite

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect

import com.galrivo.android.map.renderer.sprite.items.SpriteAbsolute
import com.galrivo.android.map.renderer.sprite.items.SpriteRelative

import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

class TextSpriteCollectionImpl(textSize: Float, private val textColor: Int, private val textShadowColor: Int) : SpriteCollection(), TextSpriteCollection {

    companion object {
        //round to smallest power of 2
        internal fun getSmallestFactorOfTwo(value: Float): Int {
            var tmp = 2
            while (tmp < value) {
                tmp = tmp shl 1
            }
            return tmp
        }
    }

    private val textSize: Int = getSmallestFactorOfTwo(textSize)
    /**
     * Serves both as the shadow blur radius and as padding added to every glyph cell.
     */
    private val shadowSize = 3 * 2
    private val charactersSprites: MutableList<SpriteAbsolute> = CopyOnWriteArrayList()
    private val alphabet: MutableSet<Char> = HashSet()
    private val imageSize = Point()

    override fun getSpriteList(text: String, defaultSpriteKey: String): MutableList<SpriteRelative> {
        // Read directly from the map, so an unknown key gives null and unmatched characters are
        // then dropped instead of replaced.
        val defaultChar = sprites[defaultSpriteKey]
        val textSpriteList: MutableList<SpriteRelative> = ArrayList()
        (0..text.length - 1).forEach {
            val character = text[it]
            val sprite = getSprite(character.toString())
            if (sprite != null) {
                textSpriteList.add(sprite)
            } else if (defaultChar != null) {
                textSpriteList.add(defaultChar)
            }
        }
        return textSpriteList
    }

    override fun registerAndCheckIsDirty(text: String): Boolean {
        var isDirty = false
        (0..text.length - 1).forEach {
            val character = text[it]
            if (!alphabet.contains(character)) {
                alphabet.add(character)
                isDirty = true
            }
        }
        return isDirty
    }

    override fun renderBitmap(): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = textSize.toFloat()
        paint.color = textColor
        paint.textAlign = Paint.Align.LEFT
        paint.setShadowLayer(shadowSize.toFloat(), 1f, 1f, textShadowColor)

        generateSprites(paint)

        val image: Bitmap
        if (imageSize.x > 0 && imageSize.y > 0) {
            image = Bitmap.createBitmap(imageSize.x, imageSize.y, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(image)
            for ((id, rect) in charactersSprites) {
                // Text is drawn from its baseline, so the cell top is shifted down by the ascent
                // to keep the glyph inside its rect.
                val yPos = rect.top + Math.abs(paint.fontMetrics.ascent)
                canvas.drawText(id, rect.left.toFloat(), yPos, paint)
            }
        } else {
            //Emulate empty bitmap - creation of zero size bitmap produce exception
            image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        return image
    }

    private fun generateSprites(paint: Paint) {
        charactersSprites.clear()
        val sortedAlphabet: MutableList<Char> = ArrayList(alphabet.size)
        sortedAlphabet.addAll(alphabet)
        // Sorting makes the layout depend only on the set of characters, not on registration
        // order.
        Collections.sort(sortedAlphabet)
        sortedAlphabet.forEach {
            val rect = getCharacterRect(paint, it)
            charactersSprites.add(SpriteAbsolute(it.toString(), rect))
        }

        val textureSize = getMinBitmapSize()

        imageSize.set(textureSize, textureSize)

        var offsetX = 0
        var offsetY = 0
        // Must follow the same packing rule as checkIfSpritesFit, or glyphs can land outside the
        // chosen bitmap. Rect.offset moves each rect in place, leaving final positions in
        // charactersSprites for drawing.
        charactersSprites.forEach {
            if (offsetX + it.rect.widthWithShadow() > imageSize.x) {
                offsetX = 0
                offsetY += it.rect.heightWithShadow()
            }
            it.rect.offset(offsetX, offsetY)
            offsetX += it.rect.widthWithShadow()
        }

        setSprites(imageSize, charactersSprites)
    }

    //The dimensions of texture must be a power of two
    private fun getMinBitmapSize(): Int {
        // Doubles from 256 until everything fits, and returns 256 for an empty alphabet.
        var potSide = 256
        while (!checkIfSpritesFit(potSide)) {
            potSide = potSide shl 1
        }
        return potSide
    }

    private fun checkIfSpritesFit(side: Int): Boolean {
        var offsetX = 0
        var offsetY = 0
        // Rows advance by the current cell height, which getCharacterRect makes equal for all
        // characters. Example at side 256 with 20x36 padded cells: 12 fit per row and 7 rows fit,
        // so 84 characters fit and an 85th needs side 512.
        charactersSprites.forEach {
            if (offsetX + it.rect.widthWithShadow() > side) {
                offsetX = 0
                offsetY += it.rect.heightWithShadow()
            }
            offsetX += it.rect.widthWithShadow()
            if (offsetY + it.rect.heightWithShadow() > side) {
                return false
            }
        }
        return true
    }

    private fun getCharacterRect(paint: Paint, c: Char): Rect {
        val rect = Rect()
        // Width is the rounded-up text advance. Height is ascent plus descent, the same for every
        // character.
        val size = paint.measureText(c.toString(), 0, 1)
        rect.set(0, 0, Math.ceil(size.toDouble()).toInt(),
                Math.ceil((Math.abs(paint.fontMetrics.ascent) + Math.abs(paint.fontMetrics.descent)).toDouble()).toInt())
        rect.sort()
        return rect
    }

    private fun Rect.widthWithShadow(): Int {
        return this.width() + shadowSize
    }

    private fun Rect.heightWithShadow(): Int {
        return this.height() + shadowSize
    }
}
