/*
 * Builds text sprite collections whose text and shadow colors come from the given map view
 * configuration.
 */
package com.galrivo.android.map.modules

import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.renderer.sprite.TextSpriteCollection
import com.galrivo.android.map.renderer.sprite.TextSpriteCollectionImpl

class SpritesCollectionsModuleImpl : SpritesCollectionsModule {

    /**
     * Each call runs the constructor, so it returns a new collection every time; the first
     * argument is always 60.0f.
     */
    override fun getTextSpriteCollection(mapViewConfig: MapViewConfigInterface) : TextSpriteCollection =
            TextSpriteCollectionImpl(
                    60.0f,
                    mapViewConfig.textColor,
                    mapViewConfig.textShadowColor
            )
}
