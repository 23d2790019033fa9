package com.galrivo.android.map.utils.texture

import android.graphics.Bitmap

/**
 * Loads bitmaps into OpenGL textures.
 */
interface TextureHelper {

    /**
     * Loads [bitmap] into a new texture of the current GL context and returns the texture's name.
     */
    fun loadTexture(bitmap: Bitmap): Int
}
