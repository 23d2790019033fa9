/*
 * Creates one GL 2D texture from a bitmap and returns its name for later binding.
 */
package com.galrivo.android.map.utils.texture

import android.graphics.Bitmap
import android.opengl.GLES20
import com.galrivo.android.map.extensions.glBindTexture
import com.galrivo.android.map.extensions.glGenTextures
import com.galrivo.android.map.extensions.glTexParameteri
import com.galrivo.android.map.extensions.texImage2D

class TextureHelperImpl : TextureHelper {

    override fun loadTexture(bitmap: Bitmap): Int {
        val textures = IntArray(1)
        glGenTextures(1, textures, 0)
        // Binding first makes the parameter and upload calls below act on this new texture.
        glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        // Clamping on both axes keeps sampling at the edges from wrapping into the opposite side
        // of the image.
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        return textures[0]
    }
}
