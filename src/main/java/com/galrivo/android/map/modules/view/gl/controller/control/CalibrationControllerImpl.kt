/*
 * Tracks a calibration session in an atomic flag. start sets the flag, turns auto-rotation on and
 * recentres the camera on the last known position when that position lies on the current map.
 * complete or discard clears the flag.
 */
package com.galrivo.android.map.modules.view.gl.controller.control

import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.sdk.view.MapView
import java.util.concurrent.atomic.AtomicBoolean

internal class CalibrationControllerImpl(val controller: GLMapViewController) : MapView.CalibrationController {

    override var canAutoRotate: Boolean = true

    private val isActive: AtomicBoolean = AtomicBoolean(false)

    override fun start() {
        canAutoRotate = true
        isActive.set(true)
        controller.lastKnownPosition?.let {
            if (controller.isOnCurrentMap(it)) {
                controller.camera.position = it.coordinates
            }
        }
    }

    override fun complete(): Float {
        // The rotation is read before the flag is cleared, and its sign is flipped, so a camera
        // rotation of 30 returns -30.
        val angle = -controller.camera.rotation
        isActive.set(false)
        return angle
    }

    override fun discard() {
        isActive.set(false)
    }

    override fun isActive(): Boolean {
        return isActive.get()
    }

}
