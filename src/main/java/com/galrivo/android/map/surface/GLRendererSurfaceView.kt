/*
 * Contract for the GL map surface: its renderer, context and gesture detector, plus redraw
 * requests and queueing runnables.
 */
package com.galrivo.android.map.surface

import android.content.Context

import com.galrivo.android.map.renderer.GLRenderer

interface GLRendererSurfaceView {
    val renderer: GLRenderer

    val viewContext: Context

    val gestureDetector: MapGesturesDetector

    fun requestRender()
    fun queueEvent(runnable: Runnable)
}
