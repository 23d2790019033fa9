/*
 * Wraps a map calibration controller and forwards every call to it. Completing also stores the
 * resulting angle in the location SDK singleton.
 */
package com.galrivo.android.fragments.map

import com.galrivo.android.common.extensions.delegated
import com.galrivo.android.location.sdk.GalrivoLocationSdk
import com.galrivo.android.map.sdk.view.MapView

internal class CalibrationControllerDelegate(
        val original: MapView.CalibrationController,
        val cameraController: MapView.CameraController
) : MapView.CalibrationController {

    /**
     * canAutoRotate is read and written through a property-reference delegate on the wrapped
     * controller.
     */
    override var canAutoRotate: Boolean by original::canAutoRotate.delegated()

    override fun start() {
        original.start()
    }

    // passes the calibrated angle on to the location SDK as its starting compass angle
    override fun complete(): Float {
        // The angle is stored before it is returned, so the SDK is already updated when the caller
        // receives it.
        return original.complete().also {
            GalrivoLocationSdk.instance().startCompassAngle = it
        }
    }

    override fun discard() {
        original.discard()
    }

    override fun isActive(): Boolean {
        return original.isActive()
    }
}
