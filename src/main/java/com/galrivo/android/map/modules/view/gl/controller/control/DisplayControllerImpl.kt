/*
 * Adapts the GL map controller to the SDK display interface. Points and coordinates are converted
 * through the coordinate translator, and a screenshot request hands its callback to the renderer.
 * Invalidation refreshes the layers and then renders the current map.
 */
package com.galrivo.android.map.modules.view.gl.controller.control

import android.graphics.Bitmap
import android.graphics.PointF
import android.view.SurfaceView
import com.galrivo.android.common.sdk.listeners.generic.Action1
import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.sdk.view.MapView

class DisplayControllerImpl(private val controller: GLMapViewController) : MapView.DisplayController {

    override fun bringToFront() {
        (controller.surfaceView as SurfaceView).setZOrderMediaOverlay(true)
    }

    override fun makeScreenshot(callback: Action1<in Bitmap>) {
        controller.renderer.screenshotCallback = callback
    }

    override fun getPoint(coordinates: Coordinates): PointF {
        return controller.getCoordinatesTranslator().coordinatesToWorld(coordinates)
    }

    override fun getCoordinates(x: Float, y: Float): Coordinates {
        return controller.getCoordinatesTranslator().worldToCoordinates(x, y)
    }

    override fun invalidate() {
        // The layers are invalidated before the render call, so that call draws their refreshed
        // state.
        controller.layers.invalidate()
        controller.renderCurrentMap()
    }
}
