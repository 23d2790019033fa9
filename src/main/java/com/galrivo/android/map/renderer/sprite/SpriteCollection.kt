/*
 * Keeps sprites keyed by id in a concurrent map, always stored as SpriteRelative. Absolute sprites
 * are converted using the bitmap size passed in with them. The set methods clear the map before
 * refilling it. putSprite adds or replaces one entry and returns the collection so calls can be
 * chained.
 */
package com.galrivo.android.map.renderer.sprite

import android.graphics.Point

import com.galrivo.android.map.renderer.sprite.items.SpriteAbsolute
import com.galrivo.android.map.renderer.sprite.items.SpriteRelative

import java.util.Random
import java.util.concurrent.ConcurrentHashMap

/**
 * Collection of map elements.
 */
open class SpriteCollection {
    protected var sprites: MutableMap<String, SpriteRelative>

    constructor() {
        sprites = ConcurrentHashMap()
    }

    constructor(bitmapSize: Point, sprites: List<SpriteAbsolute>) {
        this.sprites = ConcurrentHashMap()
        setSprites(bitmapSize, sprites)
    }

    constructor(sprites: List<SpriteRelative>) {
        this.sprites = ConcurrentHashMap()
        setSpritesScaled(sprites)
    }

    fun setSprites(bitmapSize: Point, sprites: Collection<SpriteAbsolute>) {
        // Clearing first drops ids missing from the new collection, and a repeated id keeps its
        // last sprite.
        this.sprites.clear()
        sprites.forEach { putSprite(bitmapSize, it) }
    }

    fun setSpritesScaled(sprites: Collection<SpriteRelative>) {
        this.sprites.clear()
        sprites.forEach { putSprite(it) }
    }

    fun putSprite(bitmapSize: Point, sprite: SpriteAbsolute): SpriteCollection {
        sprites.put(sprite.id, SpriteRelative(bitmapSize, sprite))
        return this
    }

    fun putSprite(sprite: SpriteRelative): SpriteCollection {
        sprites.put(sprite.id, sprite)
        return this
    }

    fun getSprite(id: String?): SpriteRelative? {
        return id?.let { sprites[it] }
    }

    fun getRandomSprite(): SpriteRelative? {
        // Needs at least one sprite: with an empty map Random.nextInt gets a bound of zero and
        // throws.
        val copyList = ArrayList(sprites.keys)
        return sprites[copyList[random.nextInt(copyList.size)]]
    }

    companion object {
        private val random = Random()
    }
}
