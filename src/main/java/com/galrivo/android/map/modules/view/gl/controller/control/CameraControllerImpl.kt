package com.galrivo.android.map.modules.view.gl.controller.control

import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.sdk.view.MapView
import com.galrivo.android.map.sdk.view.camera.ScaleFactorType

class CameraControllerImpl(private val controller: GLMapViewController) : MapView.CameraController {

    override fun getRotation(): Float {
        return controller.renderer.camera.rotationAngle
    }

    override fun setRotation(angle: Float) {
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

    override fun setPosition(coordinates: Coordinates) {
        val destPoint = controller.getCoordinatesTranslator().coordinatesToWorld(coordinates)
        controller.renderer.camera.setTranslation(destPoint.x, destPoint.y)
    }

    override fun getPosition(): Coordinates {
        val point = controller.renderer.camera.translation
        return controller.getCoordinatesTranslator().worldToCoordinates(point.x, point.y)
    }

    @Deprecated("Renamed with getRotation()", ReplaceWith("getRotation()"))
    override fun getMapRotation(): Float {
        return super.getMapRotation()
    }

    @Deprecated("Renamed with setRotation()", ReplaceWith("setRotation()"))
    override fun setMapRotation(angle: Float) {
        super.setMapRotation(angle)
    }
}
