/*
 * Turns touch events into map camera changes and controller callbacks by attaching listeners to
 * four gesture detectors at construction. A pinch scales the metric zoom, a drag translates the
 * renderer's camera, a tap selects the object at the tapped latitude and longitude, and a twist
 * rotates the camera. Each event passes through the detectors in a fixed order, each detector
 * gated by the controller's touch switches, and a shared flag from the click detector can block
 * movement.
 */
package com.galrivo.android.map.surface

import android.content.Context
import android.view.MotionEvent

import com.galrivo.android.map.gestures.ClickGestureDetector
import com.galrivo.android.map.gestures.MoveGestureDetector
import com.galrivo.android.map.gestures.RotationGestureDetector
import com.galrivo.android.map.gestures.ScaleGestureDetectorWithListener
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.sdk.view.camera.ScaleFactorType

import java.util.concurrent.atomic.AtomicBoolean

internal class MapGesturesDetectorImpl(
        val context: Context,
        val surface: GLRendererSurfaceView,
        val controller: GLMapViewController,
        val scaleGestureDetector: ScaleGestureDetectorWithListener,
        val moveGestureDetector: MoveGestureDetector,
        val clickGestureDetector: ClickGestureDetector,
        val rotationGestureDetector: RotationGestureDetector
) : MapGesturesDetector {

    /**
     * Set from the click detector's result on every event, before the move detector runs; while it
     * is false, onMove drops translations.
     */
    private val canMove: AtomicBoolean = AtomicBoolean(true)

    init {
        scaleGestureDetector.setListener(object : ScaleGestureDetectorWithListener.OnScaleListener {
            override fun onScale(scaleFactor: Float) {
                val currentScale = controller.camera.getScale(ScaleFactorType.METRIC)

                // The change multiplies the current scale: at a metric scale of 2.0, a factor of
                // 1.5 gives 3.0.
                controller.camera.setScale(currentScale * scaleFactor, ScaleFactorType.METRIC)
                controller.onZoomListener?.onAction()
            }
        })
        moveGestureDetector.setListener(object : MoveGestureDetector.OnMoveGestureListener {
            override fun onMove(dx: Float, dy: Float) {
                if (canMove.get()) {
                    surface.renderer.camera.translateBy(dx, dy)
                    controller.onMoveListener?.onAction()
                }
            }
        })
        clickGestureDetector.setListener(object : ClickGestureDetector.OnClickListener {
            override fun onClick(x: Float, y: Float) {
                val worldPoint = surface.renderer.camera.getWorldPointFromScreen(x, y)
                val coordinates = controller.coordinatesTranslator.worldToCoordinates(worldPoint.x, worldPoint.y)

                controller.selection.selectObjectAt(coordinates.latitude, coordinates.longitude, callListener = true)
                controller.onClickListener?.onAction(coordinates)
            }
        })
        rotationGestureDetector.setListener(object : RotationGestureDetector.OnRotationGestureListener {
            override fun onRotation(rotationGestureDetector: RotationGestureDetector) {
                // Any manual twist turns off the calibration's auto rotation.
                controller.calibration.canAutoRotate = false
                val currentRotation = controller.camera.rotation
                val angleChange = rotationGestureDetector.diffAngle

                controller.camera.rotation = currentRotation + angleChange

                if (controller.calibration.isActive()) {
                    // While calibration is active, the heading is the negated camera rotation, so
                    // a rotation of 30 sets a heading of -30.
                    controller.position.setHeading(-controller.camera.rotation)
                }

                controller.onRotateListener?.onAction()
            }
        })
    }

    override fun onTouchEvent(e: MotionEvent) {
        // The scale detector sees only multi-touch events, and only when zoom is enabled.
        if (controller.touch.zoomEnabled && e.pointerCount > 1) {
            scaleGestureDetector.onTouchEvent(e)
        }

        // Runs on every event regardless of the switches, and must come before the move detector
        // so that canMove reflects this event.
        canMove.set(!clickGestureDetector.onTouchEvent(e))

        if (controller.touch.movementEnabled) {
            moveGestureDetector.onTouchEvent(e)
        }
        if (controller.touch.rotationEnabled) {
            rotationGestureDetector.onTouchEvent(e)
        }
    }
}
