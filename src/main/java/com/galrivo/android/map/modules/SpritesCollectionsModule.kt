/*
 * Declares the module that creates text sprite collections from a map view configuration.
 */
package com.galrivo.android.map.modules

import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.renderer.sprite.TextSpriteCollection

/**
 * Exposed as a function, so callers pass the configuration at each call.
 */
interface SpritesCollectionsModule {

    /**
     * Text sprite collection
     */
    fun getTextSpriteCollection(mapViewConfig: MapViewConfigInterface) : TextSpriteCollection
}
