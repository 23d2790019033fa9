package com.galrivo.android.map.modules.view.gl.layers.items.icons

import com.galrivo.android.common.model.map.MapData
import com.galrivo.android.map.modules.view.gl.layers.items.Layer
import com.galrivo.android.map.modules.view.gl.sprites.SpriteCollectionProgramConverter
import com.galrivo.android.map.surface.GLRendererSurfaceView

abstract class IconsLayer : Layer() {

    /**
     * Renders the icons of the map's objects, cut out of the sprite sheets.
     */
    abstract fun renderIcons(
        surfaceView: GLRendererSurfaceView,
        spriteCollectionProgramConverter: SpriteCollectionProgramConverter,
        mapData: MapData
    )
}
