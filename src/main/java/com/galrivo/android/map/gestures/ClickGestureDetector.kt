package com.galrivo.android.map.gestures

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * Recognises a tap: one finger put down and lifted within the tap time, without moving past the touch slop.
 */
class ClickGestureDetector(context: Context) {

    interface OnClickListener {
        fun onClick(x: Float, y: Float)
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var listener: OnClickListener? = null
    private var downX = 0f
    private var downY = 0f
    private var downTime = 0L
    private var possibleClick = false

    fun setListener(listener: OnClickListener?) {
        this.listener = listener
    }

    /**
     * Returns `true` while the event may still be part of a tap, and for the tap itself.
     */
    fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                downTime = e.eventTime
                possibleClick = true
            }
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_CANCEL -> possibleClick = false
            MotionEvent.ACTION_MOVE -> if (Math.hypot((e.x - downX).toDouble(), (e.y - downY).toDouble()) > touchSlop) {
                possibleClick = false
            }
            MotionEvent.ACTION_UP -> if (possibleClick) {
                possibleClick = false
                if (e.eventTime - downTime <= ViewConfiguration.getLongPressTimeout()) {
                    listener?.onClick(e.x, e.y)
                    return true
                }
            }
        }
        return possibleClick
    }
}
