/*
 * Draws a priority-sorted stack of GL programs onto a GL surface and reads the frame back into a
 * bitmap on request. The surface callbacks set the destroyed flag, the clear colour, blending, the
 * viewport and the camera screen size. Each frame clears the screen, then draws every layer in
 * list order with the shared camera. If a screenshot callback is set, the frame is read back,
 * flipped and channel-swapped into a bitmap. Destroying the surface calls onDestroy on every layer
 * but keeps them in the list.
 */
package com.galrivo.android.map.renderer

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.opengl.GLES20
import android.opengl.GLException
import android.view.View

import com.galrivo.android.common.sdk.listeners.generic.Action0
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.figures.GLFigure
import com.galrivo.android.map.renderer.model.GLColor
import com.galrivo.android.map.renderer.programs.GLProgram

import java.nio.IntBuffer
import java.util.Collections
import java.util.Comparator
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * onSurfaceCreatedListener fires at most once. mapView is only used to size the screenshot, so
 * with a null view no screenshot is ever taken.
 */
internal class GLRendererImpl constructor(controller: GLMapViewController, private var onSurfaceCreatedListener: Action0?, val mapView: View?) : GLRenderer(controller) {

    /**
     * Comparator using priority to sort gl programs
     */
    private class ProgramPriorityComparator : Comparator<GLProgram<*>> {
        override fun compare(o1: GLProgram<*>, o2: GLProgram<*>): Int {
            // Sorting is ascending, so lower priority values are drawn first and end up
            // underneath. Ties return 0, and Collections.sort is stable, so equal priorities keep
            // their insertion order.
            return if (o1.priority < o2.priority) -1 else if (o1.priority > o2.priority) 1 else 0
        }
    }

    /**
     * Rendered programs, kept sorted by priority and drawn from first to last
     */
    private var programLayers: MutableList<GLProgram<*>> = Collections.synchronizedList(LinkedList<GLProgram<*>>())

    /**
     * Whether the surface is currently destroyed
     */
    private var surfaceDestroyed = AtomicBoolean(true)

    /**
     * Find all figures at specified point
     */
    override fun <T : GLFigure> getObjectsAt(x: Float, y: Float, programs: List<GLProgram<*>>, figureType: Class<T>): List<T> {
        // Results follow the order of the given programs list, not the layer stack. Figures that
        // are not instances of figureType are dropped.
        val objects = ArrayList<T>()
        programs.forEach { program ->
            val visited = program.getFiguresAt<GLFigure>(x, y)
            objects.addAll(visited.filterIsInstance(figureType))
        }
        return objects
    }

    /**
     * Called when the surface is created.
     */
    override fun onSurfaceCreated(unused: GL10, config: EGLConfig) {
        surfaceDestroyed.set(false)
        val backgroundColor = GLColor(mapViewConfig.mapOutdoorBackgroundColor)
        GLES20.glClearColor(backgroundColor.red, backgroundColor.green, backgroundColor.blue, backgroundColor.alpha)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Premultiplied-alpha blending: the source colour is added unscaled and the destination is
        // scaled by one minus the source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        if (null != onSurfaceCreatedListener) {
            onSurfaceCreatedListener?.onAction()
        }
        // Cleared so that a recreated surface does not fire the listener a second time.
        onSurfaceCreatedListener = null
    }

    /**
     * Process next draw frame.
     */
    override fun onDrawFrame(unused: GL10) {

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // index access tolerates layers being removed while drawing
        for (i in 0 until programLayers.size) {
            programLayers.getOrNull(i)?.let { program ->
                program.useAndDrawFrame(camera)
            }
        }

        screenshotCallback?.let { screenshotCallback ->
            if (mapView != null) {
                mapView.let {
                    // Until the view has a non-zero size, the callback stays set and is retried on
                    // the next frame.
                    if (it.height != 0 && it.width != 0) {
                        val screenshot = dumpMapToBitmap(it)
                        screenshot?.let {
                            screenshotCallback.onAction(screenshot)
                        }
                        // Cleared even when the read failed and the callback was not called, so
                        // one request yields at most one attempt.
                        this.screenshotCallback = null
                    }
                }
            }
        }
    }

    /**
     * Call [GLCamera.resetView] when surface view changed size.
     */
    override fun onSurfaceChanged(unused: GL10, width: Int, height: Int) {
        surfaceDestroyed.set(false)
        GLES20.glViewport(0, 0, width, height)
        camera.setScreenSize(Point(width, height))
        onSurfaceChangedListener?.onAction(Point(width, height))
        // With no world bounds known yet, the camera view is not reset.
        camera.worldBoundsSize?.let { worldBounds ->
            resetView(worldBounds)
        }
    }

    override fun onSurfaceDestroyed() {
        surfaceDestroyed.set(true)
        // Programs stay in programLayers after onDestroy.
        for (i in 0 until programLayers.size) {
            programLayers.getOrNull(i)?.let { program ->
                program.onDestroy()
            }
        }
    }


    /**
     * Add a collection of GL Programs to the program stack (sort automatically using [ProgramPriorityComparator]).
     */
    override fun addLayers(glPrograms: List<GLProgram<*>>): GLRendererImpl {
        programLayers.addAll(glPrograms)
        // The whole list is re-sorted after every add.
        Collections.sort(programLayers, ProgramPriorityComparator())
        return this
    }

    /**
     * Remove program stored in [programLayers] array from currently rendered map view. To delete all associated GL buffers and local
     * resources call [GLProgram.onDestroy].
     */
    override fun removeLayer(glProgram: GLProgram<*>?): GLRendererImpl {
        glProgram?.let {
            // Only detaches the program; its GL resources are not released here.
            programLayers.remove(glProgram)
        }
        return this
    }

    /**
     * Setups visible map region and calls [GLCamera.resetView]
     */
    override fun resetView(worldBounds: PointF) {
        camera.resetView(worldBounds)
    }

    override val isSurfaceDestroyed: Boolean
        get() = surfaceDestroyed.get()

    private fun dumpMapToBitmap(view: View): Bitmap? {
        val w = view.width
        val h = view.height
        // One int per pixel in each of two arrays, so 1080x1920 needs 2,073,600 ints per array.
        val bitmapBuffer = IntArray(w * h)
        val bitmapSource = IntArray(w * h)
        val intBuffer = IntBuffer.wrap(bitmapBuffer)
        intBuffer.position(0)
        try {
            GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer)
            for (i in 0 until h) {
                //remember, that OpenGL bitmap is incompatible with Android bitmap
                //and so, some correction need.
                for (j in 0 until w) {
                    val pix = bitmapBuffer[i * w + j]
                    // Swaps the bytes at bits 16-23 and 0-7 and keeps bits 24-31 and 8-15 through
                    // the 0xFF00FF00 mask. For example, 0x80112233 becomes 0x80332211.
                    val pb = pix shr 16 and 0xff
                    val pr = pix shl 16 and 0x00ff0000
                    val pix1 = pix and -0xff0100 or pr or pb
                    // Rows are flipped vertically because glReadPixels starts at the bottom row.
                    // With h = 3, source row 0 lands in row 2.
                    bitmapSource[(h - i - 1) * w + j] = pix1
                }
            }
        } catch (e: GLException) {
            return null
        }

        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888)
    }
}
