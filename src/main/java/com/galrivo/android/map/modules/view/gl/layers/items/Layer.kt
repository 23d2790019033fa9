package com.galrivo.android.map.modules.view.gl.layers.items

import com.galrivo.android.map.renderer.programs.GLProgram
import com.galrivo.android.map.surface.GLRendererSurfaceView

/**
 * A part of the map (rooms, icons, position, ...) drawn by its own GL programs.
 */
abstract class Layer {

    /**
     * The programs that draw the layer, lowest priority first.
     */
    abstract fun getPrograms(): List<GLProgram<*>>

    /**
     * Creates the programs, whose priorities lie between [minProgramPriority] and [maxProgramPriority].
     */
    abstract fun onInit(minProgramPriority: Float, maxProgramPriority: Float)

    /**
     * Builds again what depends on the map view's configuration.
     */
    open fun onInvalidate() {
    }

    /**
     * Loads the textures again once the surface has changed.
     */
    open fun onLoadTextures(surfaceView: GLRendererSurfaceView) {
    }

    /**
     * Releases the layer when it is taken off the map.
     */
    open fun onDestroy(surfaceView: GLRendererSurfaceView) {
    }
}
