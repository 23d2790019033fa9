/*
 * Takes position and heading updates for the map and decides whether to draw them. A position is
 * always stored as the last known position and may start loading the map it belongs to. It is
 * drawn only once a map is loaded and the position lies on it; on another loaded map it is
 * cleared. The heading is stored and drawn with the position, and during calibration it may rotate
 * the camera. Both public setPosition overloads then notify the navigation controller so routes
 * from the user's position are recomputed.
 */
package com.galrivo.android.map.modules.view.gl.controller.control

import com.galrivo.android.common.model.position.Position
import com.galrivo.android.common.sdk.model.GalrivoPosition
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.sdk.view.MapView

internal class PositionControllerImpl internal constructor(private val controller: GLMapViewController) : MapView.PositionController {

    override fun setHeading(angle: Float) {
        controller.apply {
            // With auto-rotate, the camera turns by the negated angle, so the saved heading equals
            // angle (30 gives rotation -30, saved 30); without it, the heading follows the current
            // camera rotation and the sensor angle is dropped.
            if (controller.calibration.isActive()) {
                if (controller.calibration.canAutoRotate) {
                    controller.camera.rotation = -angle
                }
                saveHeading(controller, -controller.camera.rotation)
            } else {
                saveHeading(controller, angle)
            }
        }
    }

    private fun saveHeading(glController: GLMapViewController, angle: Float) {
        // Stored even with no known position, so a later setPosition can redraw it from
        // lastHeading.
        glController.lastHeading = angle
        glController.lastKnownPosition?.also {
            if (glController.isMapLoaded() && glController.isOnCurrentMap(it)) {
                glController.layers.positionLayer.renderHeading(it, angle)
            } else {
                clearPosition(glController)
            }
        }
    }

    override fun setPosition(
        buildingUuid: String,
        mapUuid: String,
        latitude: Double,
        longitude: Double,
        autoLoadOnMapChange: Boolean
    ) {
        // The map id is stored as the level id and the floor is fixed at 0.
        setPosition(controller,
            Position(
                latitude = latitude,
                longitude = longitude,
                buildingUuid = buildingUuid,
                levelUuid = mapUuid,
                floor = 0
            ),
            autoLoadOnMapChange = autoLoadOnMapChange)
        // Runs even when the position was not drawn, so routes re-plan as soon as a position is
        // known.
        updateNavigation()
    }

    override fun setPosition(position: GalrivoPosition, autoLoadOnMapChange: Boolean) {
        setPosition(controller, Position(position), autoLoadOnMapChange)
        updateNavigation()
    }

    private fun updateNavigation() {
        controller.navigation.onPositionUpdate()
    }

    override fun clearPosition() {
        clearPosition(controller)
    }

    private fun setPosition(glController: GLMapViewController, position: Position, autoLoadOnMapChange: Boolean) {
        glController.apply {
            lastKnownPosition = position

            // Order matters: a position off the current map first triggers a load, but only if one
            // isn't already running; while no map is loaded nothing is drawn, and on a loaded map
            // it doesn't belong to, the marker is cleared.
            if (!isOnCurrentMap(position) && autoLoadOnMapChange && !isMapLoading()) {
                loadMapForPosition(position)
                return
            } else if (!isMapLoaded()) {
                return
            } else if (!isOnCurrentMap(position)) {
                clearPosition(glController)
                return
            }

            layers.positionLayer.renderPosition(position)

            // Reapplies the stored heading through setHeading so the calibration rotation rules
            // run again for the new position.
            lastHeading?.let {
                controller.position.setHeading(it)
            }

            // While calibration runs, the camera follows the position.
            if (controller.calibration.isActive()) {
                // Set position to center when the calibration is running
                controller.camera.position = position.coordinates
            }
        }
    }

    /**
     * Hides both the position marker and the heading indicator.
     */
    private fun clearPosition(glController: GLMapViewController) {
        glController.layers.positionLayer.renderPosition(null)
        glController.layers.positionLayer.renderHeading(null, angle = 0.0f)
    }
}
