package com.galrivo.android.map.renderer

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.opengl.GLSurfaceView

import com.galrivo.android.common.sdk.listeners.generic.Action1
import com.galrivo.android.map.MapFactory
import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.figures.GLFigure
import com.galrivo.android.map.renderer.programs.GLProgram
import com.galrivo.android.map.utils.program.ProgramLoader

/**
 * An abstract class designed to create a separate layer stack using different rendering
 * programs. All active layers are rendered in order from the bottom to the top.
 */
abstract class GLRenderer(val controller: GLMapViewController) : GLSurfaceView.Renderer {

    //  The camera controller
    val camera: GLCamera = MapFactory.getInstance().camera

    //  OpenGL ES Program loader
    val programLoader: ProgramLoader = MapFactory.getInstance().programLoader

    /**
     * Receives the new surface size in pixels each time the surface changes.
     */
    var onSurfaceChangedListener: Action1<in Point>? = null

    /**
     * Read through on every access, so it always follows the controller's current config.
     */
    protected val mapViewConfig: MapViewConfigInterface get() = controller.mapViewConfig

    /**
     * One-shot callback: the implementation clears it after a capture attempt on a non-empty view.
     */
    var screenshotCallback: Action1<in Bitmap>? = null

    /**
     * Find all figures at specified point
     */
    abstract fun <T : GLFigure> getObjectsAt(x: Float, y: Float, programs: List<GLProgram<*>>, figureType: Class<T>): List<T>

    /**
     * Check if surface is alive
     */
    abstract val isSurfaceDestroyed: Boolean

    /**
     * Kills surface, calls [GLProgram.onDestroy] on every program and sets [isSurfaceDestroyed] to `true`
     */
    abstract fun onSurfaceDestroyed()

    /**
     * Add a collection of GL Programs to the program stack.
     */
    abstract fun addLayers(glPrograms: List<GLProgram<*>>) : GLRenderer

    /**
     * Add a collection of GL Programs to the program stack.
     */
    fun addLayers(vararg glPrograms: GLProgram<*>): GLRenderer {
        // Delegates to the list overload but returns this, whatever instance the override
        // returned.
        addLayers(glPrograms.toList())
        return this
    }

    /**
     * Remove program from currently rendered map view. To delete all associated GL buffers and local
     * resources call [GLProgram.onDestroy].
     */
    abstract fun removeLayer(glProgram: GLProgram<*>?): GLRenderer

    /**
     * Setups visible map region and calls [GLCamera.resetView]
     */
    abstract fun resetView(worldBounds: PointF)
}
