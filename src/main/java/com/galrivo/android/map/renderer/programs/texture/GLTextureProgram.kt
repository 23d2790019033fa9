/*
 * Base for programs that draw GLIcon-derived figures as textured triangles from a single bitmap
 * texture. setTexture deletes any previous texture, uploads the bitmap and marks it bound.
 * drawFrameInternal draws nothing until a texture is bound; it then binds the texture to unit 0,
 * points the texture-coordinate attribute into the interleaved vertex buffer, and hands off to the
 * base draw. getNewFloatBufferFromFigures packs every figure's vertex floats back to back into a
 * direct native-order buffer. The GLES calls here need the thread that holds the GL context.
 */
package com.galrivo.android.map.renderer.programs.texture

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLES20.*
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.figures.icon.GLIcon
import com.galrivo.android.map.renderer.programs.GLProgram
import com.galrivo.android.map.renderer.programs.GLProgramModifable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base class for programs that uses textures.
 */
abstract class GLTextureProgram<FigureType : GLIcon> internal constructor(
    mapViewController: GLMapViewController,
    config: GLProgram.Config
) : GLProgramModifable<FigureType>(mapViewController, config) {


    companion object {
        /**
         * Sentinel for "no texture"; textureId returns to it after deletion.
         */
        private var NO_TEXTURE = -1
    }

    private val context = CommonFactory.instance.context

    private var textureCoord: Int = 0
    private var textureLocation: Int = 0
    private var textureId = NO_TEXTURE
    /**
     * Whether textureId names a live uploaded texture; both drawing and clearing check it.
     */
    protected val isTextureBound = AtomicBoolean(false)

    fun setTexture(bitmap: Bitmap): GLTextureProgram<*> {
        clearTexture()

        textureId = textureHelper.loadTexture(bitmap)
        isTextureBound.set(true)

        return this
    }

    override fun initAdditionalParams() {
        textureCoord = glGetAttribLocation(program, "aTexCoord")
        textureLocation = glGetUniformLocation(program, "sTexture")
    }

    override fun getVertexCountForFigure(figureType: FigureType): Int {
        return figureType.getVerticesCount()
    }

    override fun drawFigure(figure: FigureType, vertexPosition: Int, vertexCount: Int) {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, vertexPosition, vertexCount)
    }

    private var verticesCount = 0

    override fun drawFrameInternal(camera: GLCamera, cameraMatrix: FloatArray, floatBuffer: FloatBuffer) {
        // Without a bound texture the whole frame is skipped, including the base draw.
        if (isTextureBound.get()) {

            // Set the active texture unit to texture unit 0.
            glActiveTexture(GLES20.GL_TEXTURE0)

            // Bind the texture to this unit.
            glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

            // Tell the texture uniform sampler to use this texture in the shader by binding to texture
            // unit 0.
            glUniform1i(textureLocation, 0)

            glEnableVertexAttribArray(textureCoord)
            // An empty buffer gets no texture-coordinate pointer.
            if (floatBuffer.capacity() > 0) {
                // Texture coordinates follow the COORDS_PER_VERTEX position floats of each vertex,
                // and the stride steps over whole vertices, so positions and texture coordinates
                // share one interleaved buffer.
                floatBuffer.position(GLIcon.COORDS_PER_VERTEX)
                glVertexAttribPointer(
                    textureCoord, GLIcon.COORDS_PER_TEXTURE_POINT,
                    GLES20.GL_FLOAT, false, config.vertexStride, floatBuffer
                )
            }

            super.drawFrameInternal(camera, cameraMatrix, floatBuffer)

            glDisableVertexAttribArray(textureCoord)
        }
    }

    override fun getNewFloatBufferFromFigures(figures: List<FigureType>): FloatBuffer {
        verticesCount = figures.sumBy { it.getVerticesCount() }

        // The size in bytes is vertices times stride, for example 8 vertices at a 20-byte stride
        // give 160 bytes. Each figure's vertices array must hold exactly getVerticesCount()
        // vertices, or the puts below overflow or leave a gap.
        val vbb = ByteBuffer.allocateDirect(verticesCount * config.vertexStride)
            .order(ByteOrder.nativeOrder())

        val vertexBuffer = vbb.asFloatBuffer()

        for (icon in figures) {
            vertexBuffer.put(icon.vertices)
        }

        return vertexBuffer
    }

    private fun clearTexture() {
        // compareAndSet makes deletion run at most once per bound texture; a second call finds the
        // flag false and deletes nothing.
        if (isTextureBound.compareAndSet(true, false)) {
            if (textureId != NO_TEXTURE) {
                val textures = IntArray(1)
                textures[0] = textureId
                GLES20.glDeleteTextures(1, textures, 0)
                textureId = NO_TEXTURE
            }
        }
    }
}
