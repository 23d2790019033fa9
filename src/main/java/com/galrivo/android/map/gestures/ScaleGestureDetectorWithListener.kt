/*
 * Wraps Android's ScaleGestureDetector and passes only the per-event scale factor on to one
 * listener; gesture begin and end keep the SimpleOnScaleGestureListener defaults.
 */
package com.galrivo.android.map.gestures

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * Reports the pinch's scale factor since the previous event.
 */
class ScaleGestureDetectorWithListener(context: Context) {

    interface OnScaleListener {
        fun onScale(scaleFactor: Float)
    }

    private var listener: OnScaleListener? = null

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            listener?.onScale(detector.scaleFactor)
            // Returning true tells ScaleGestureDetector the event was handled, so the next factor
            // is measured from this span rather than from the gesture's first one.
            return true
        }
    })

    fun setListener(listener: OnScaleListener?) {
        this.listener = listener
    }

    fun onTouchEvent(e: MotionEvent): Boolean = detector.onTouchEvent(e)
}
