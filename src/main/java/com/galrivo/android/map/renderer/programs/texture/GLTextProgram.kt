/*
 * Draws text figures as textured triangles whose glyphs come from one shared text sprite bitmap,
 * tinted per figure through a colour uniform. When a new figure list is buffered, every text is
 * registered with the sprite collection. If any registration reports the collection dirty, or no
 * texture is bound yet, the bitmap is re-rendered and uploaded. Every figure's vertices are then
 * regenerated against the collection before the base class packs them. The colour uniform location
 * is looked up once the program exists.
 */
package com.galrivo.android.map.renderer.programs.texture

import android.opengl.GLES20.glGetUniformLocation
import android.opengl.GLES20.glUniform4fv
import com.galrivo.android.map.MapFactory
import com.galrivo.android.map.R
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.figures.icon.GLIcon
import com.galrivo.android.map.renderer.figures.icon.GLText
import com.galrivo.android.map.renderer.model.GLColor
import com.galrivo.android.map.renderer.programs.GLProgram
import com.galrivo.android.map.renderer.sprite.TextSpriteCollection
import java.nio.FloatBuffer

/**
 * OpenGL program that draws texts from the text sprite collection.
 */
class GLTextProgram<T: GLText>(mapViewController: GLMapViewController) : GLTextureProgram<T>(
    mapViewController = mapViewController,
    config = GLProgram.Config(
        coordsPerVertex = GLIcon.COORDS_PER_VERTEX,
        vertexStride = GLIcon.STRIDE,
        vertexShaderRes = R.raw.text_vertex_shader,
        fragmentShaderRes = R.raw.text_fragment_shader,
        allowedCameraTransformations = GLCamera.Transformation.ALL
    )
) {

    /**
     * Location of the vColor uniform; it stays 0 until initAdditionalParams runs.
     */
    private var colorLocation: Int = 0

    /**
     * Assigned in injectDependencies; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textSpriteCollection: TextSpriteCollection

    /**
     * Re-renders and uploads the sprite bitmap, then regenerates the figures already buffered
     * against the collection; an empty buffer skips regeneration.
     */
    fun loadTextSpritesTexture() {
        setTexture(textSpriteCollection.renderBitmap())

        if(!figuresBuffer.isEmpty()) {
            regenerateVertices(figuresBuffer.figures)
        }
    }

    override fun injectDependencies() {
        super.injectDependencies()
        textSpriteCollection = MapFactory.instance.getTextSpriteCollection(mapViewController.mapViewConfig)
    }

    override fun drawFigure(figure: T, vertexPosition: Int, vertexCount: Int) {
        // The figure's colour is set before delegating to the base triangle draw.
        glUniform4fv(colorLocation, 1, GLColor(figure.color).glColorVector, 0)
        super.drawFigure(figure, vertexPosition, vertexCount)
    }

    override fun getNewFloatBufferFromFigures(figures: List<T>): FloatBuffer {
        // every text has to be registered, so no short-circuit here
        var reloadTexture = false
        figures.forEach {
            if (textSpriteCollection.registerAndCheckIsDirty(it.text)) {
                reloadTexture = true
            }
        }
        // A texture is uploaded on first use even when no text made the collection dirty.
        if (!isTextureBound.get() || reloadTexture) {
            setTexture(textSpriteCollection.renderBitmap())
        }

        regenerateVertices(figures)

        return super.getNewFloatBufferFromFigures(figures)
    }

    private fun regenerateVertices(figures: List<T>) {
        figures.forEach {
            it.regenerateForSpriteCollection(textSpriteCollection)
        }
    }

    override fun initAdditionalParams() {
        super.initAdditionalParams()
        colorLocation = glGetUniformLocation(program, "vColor")
    }
}
