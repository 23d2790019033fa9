/*
 * Turns touch events into steps of the pointers' centre: each event with a pointer still down
 * updates the remembered centre, ACTION_DOWN included, but only ACTION_MOVE reports the
 * difference, so no step is measured from the starting zero.
 */
package com.galrivo.android.map.gestures

import android.view.MotionEvent

/**
 * Reports how far the fingers' centre moves on the screen between two events.
 */
class MoveGestureDetector {

    interface OnMoveGestureListener {
        fun onMove(dx: Float, dy: Float)
    }

    private var listener: OnMoveGestureListener? = null
    private var lastX = 0f
    private var lastY = 0f

    fun setListener(listener: OnMoveGestureListener?) {
        this.listener = listener
    }

    fun onTouchEvent(e: MotionEvent) {
        // the pointer lifted in ACTION_POINTER_UP no longer counts
        val lifted = if (e.actionMasked == MotionEvent.ACTION_POINTER_UP) e.actionIndex else -1
        // With two pointers, an ACTION_POINTER_UP leaves count at 1, so the centre jumps to the
        // remaining finger unreported and the next move starts from there.
        val count = (0 until e.pointerCount).count { it != lifted }
        if (count == 0) {
            return
        }
        val x = (0 until e.pointerCount).filter { it != lifted }.map { e.getX(it) }.sum() / count
        val y = (0 until e.pointerCount).filter { it != lifted }.map { e.getY(it) }.sum() / count
        if (e.actionMasked == MotionEvent.ACTION_MOVE) {
            listener?.onMove(x - lastX, y - lastY)
        }
        lastX = x
        lastY = y
    }
}
