/*
 * A GLSurfaceView that sets up an OpenGL ES 2 context with the antialiasing config chooser and
 * installs a GLRendererImpl tied to the map controller. It also hands every touch event to a
 * MapGesturesDetectorImpl built from the scale, move, click and rotation detectors. The order in
 * init matters, because GLSurfaceView needs the client version and config chooser set before
 * setRenderer is called.
 */
package com.galrivo.android.map.surface

import android.annotation.SuppressLint
import android.content.Context
import android.opengl.GLSurfaceView
import android.view.MotionEvent

import com.galrivo.android.common.sdk.listeners.generic.Action0
import com.galrivo.android.map.gestures.ClickGestureDetector
import com.galrivo.android.map.gestures.MoveGestureDetector
import com.galrivo.android.map.gestures.RotationGestureDetector
import com.galrivo.android.map.gestures.ScaleGestureDetectorWithListener
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.GLRenderer
import com.galrivo.android.map.renderer.GLRendererImpl

@SuppressLint("ViewConstructor")
internal class GLRendererSurfaceViewImpl(
        val controller: GLMapViewController,
        override val viewContext: Context,
        onSurfaceCreatedListener: Action0
) : GLSurfaceView(viewContext), GLRendererSurfaceView {

    override val renderer: GLRenderer
    override val gestureDetector: MapGesturesDetector

    init {
        setEGLContextClientVersion(2)
        setEGLConfigChooser(AntialiasedConfigChooser())

        // setRenderer starts the render thread and may be called only once, so it must follow the
        // EGL setup above.
        renderer = GLRendererImpl(controller, onSurfaceCreatedListener, this).also {
            setRenderer(it)
        }

        gestureDetector = MapGesturesDetectorImpl(
                viewContext,
                this,
                controller,
                ScaleGestureDetectorWithListener(context),
                MoveGestureDetector(),
                ClickGestureDetector(context),
                RotationGestureDetector()
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        // Always consumes the event so the view keeps receiving the rest of the gesture, whatever
        // the detectors did with it.
        return true
    }
}
