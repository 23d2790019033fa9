/*
 * Follows the angle of the line from pointer 0 to pointer 1: a second finger going down sets the
 * reference angle, each ACTION_MOVE with two or more pointers reports the change and moves the
 * reference, and any other action clears it, so a rotation never spans two gestures.
 */
package com.galrivo.android.map.gestures

import android.view.MotionEvent

/**
 * Reports the turn of the line between the first two fingers, in degrees, as [diffAngle].
 */
class RotationGestureDetector {

    interface OnRotationGestureListener {
        fun onRotation(rotationGestureDetector: RotationGestureDetector)
    }

    /**
     * The turn since the previous event, in degrees.
     */
    var diffAngle = 0f
        private set

    private var listener: OnRotationGestureListener? = null
    private var lastAngle: Float? = null

    fun setListener(listener: OnRotationGestureListener?) {
        this.listener = listener
    }

    fun onTouchEvent(e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> lastAngle = if (e.pointerCount >= 2) angle(e) else null
            MotionEvent.ACTION_MOVE -> if (e.pointerCount >= 2) {
                val angle = angle(e)
                lastAngle?.let {
                    // Wraps into [-180, 180): going from 170 to -170 degrees, (-340 + 540) % 360 -
                    // 180 gives 20, not -340.
                    diffAngle = ((angle - it + 540f) % 360f) - 180f
                    listener?.onRotation(this)
                }
                lastAngle = angle
            }
            else -> lastAngle = null
        }
    }

    private fun angle(e: MotionEvent) =
        Math.toDegrees(Math.atan2((e.getY(1) - e.getY(0)).toDouble(), (e.getX(1) - e.getX(0)).toDouble())).toFloat()
}
