/*
 * Maps the SDK camera interface onto the renderer's camera. Rotation and scale pass straight
 * through, while position is converted between map coordinates and world points by the
 * controller's coordinate translator in both directions. The deprecated members only defer to the
 * interface's default implementations.
 */
package com.galrivo.android.map.modules.view.gl.controller.control

import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.sdk.view.MapView
import com.galrivo.android.map.sdk.view.camera.ScaleFactorType

class CameraControllerImpl(private val controller: GLMapViewController) : MapView.CameraController {

    override var rotation: Float get() {
        return controller.renderer.camera.rotationAngle
    }

    set(angle) {
        controller.renderer.camera.rotateTo(angle)
    }

    override fun setScale(scale: Float, scaleFactorType: ScaleFactorType) {
        controller.renderer.camera.scaleTo(scale, scaleFactorType)
    }

    override fun getScale(scaleFactorType: ScaleFactorType): Float {
        return controller.renderer.camera.getScaleFactor(scaleFactorType)
    }

    override fun setMaxScale(scale: Float) {
        controller.renderer.camera.scaleConfig.maxScale = scale
    }

    override var position: Coordinates set(coordinates) {
        // The coordinates are turned into a world point first, because the camera's translation is
        // set from world x and y.
        val destPoint = controller.getCoordinatesTranslator().coordinatesToWorld(coordinates)
        controller.renderer.camera.setTranslation(destPoint.x, destPoint.y)
    }

    get() {
        // This is the reverse of the setter: the camera's world translation is mapped back into
        // map coordinates.
        val point = controller.renderer.camera.translation
        return controller.getCoordinatesTranslator().worldToCoordinates(point.x, point.y)
    }

    @Deprecated("Renamed with getRotation()", ReplaceWith("getRotation()"))
    override val mapRotation: Float get() {
        return super.mapRotation
    }

    @Deprecated("Renamed with setRotation()", ReplaceWith("setRotation()"))
    override fun setMapRotation(angle: Float) {
        super.setMapRotation(angle)
    }
}
