package com.galrivo.android.map.modules.view.gl.layers.items.labels

import com.galrivo.android.map.renderer.programs.texture.GLIconProgram
import com.galrivo.android.map.sdk.view.drawable.textures.BitmapTexture

/**
 * Program with bitmap texture to load
 * This load boils down to call setTexture on program with a new bitmap, recycled afterwards
 */
internal class ProgramWithBitmapTexture(
    override val program: GLIconProgram,
    private val texture: BitmapTexture
) : LoadableTexture {

    override fun loadTexture() {
        val bitmap = texture.getNewBitmap()
        program.setTexture(bitmap)
        // A new bitmap is taken on every call and recycled as soon as setTexture returns, so it
        // must not be used afterwards.
        bitmap.recycle()
    }

}
