/*
 * Exposes the map touch listeners and gesture switches of a GLMapViewController through the
 * MapView.TouchController contract.
 */
package com.galrivo.android.map.modules.view.gl.controller.control

import com.galrivo.android.common.extensions.delegated
import com.galrivo.android.common.sdk.listeners.generic.Action0
import com.galrivo.android.common.sdk.listeners.generic.Action1
import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.sdk.view.MapView

class TouchControllerImpl(val controller: GLMapViewController) : MapView.TouchController {
    /**
     * Each listener is delegated through delegated() to the same-named property on controller, so
     * this class keeps no listener of its own.
     */
    override var onClickListener: Action1<Coordinates>? by controller::onClickListener.delegated()
    override var onRotateListener: Action0? by controller::onRotateListener.delegated()
    override var onZoomListener: Action0? by controller::onZoomListener.delegated()
    override var onMoveListener: Action0? by controller::onMoveListener.delegated()
    override var rotationEnabled: Boolean = true
    override var zoomEnabled: Boolean = true
    override var movementEnabled: Boolean = true
        get() {
            // The stored value is kept as set, but reads yield false while controller.calibration
            // is active; for example, true plus an active calibration gives false.
            return field && !controller.calibration.isActive()
        }
}
