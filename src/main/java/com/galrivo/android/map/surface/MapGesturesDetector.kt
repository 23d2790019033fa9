/*
 * Entry point for raw touch events coming from the map surface.
 */
package com.galrivo.android.map.surface

import android.view.MotionEvent

interface MapGesturesDetector {
    fun onTouchEvent(e: MotionEvent)
}
