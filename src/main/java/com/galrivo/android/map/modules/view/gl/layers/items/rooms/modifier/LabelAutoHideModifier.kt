/*
 * Scales each room label about its own center so it fits its room, caps its on-screen size, and
 * sets weak visibility from the zoom. modify derives a fit factor from the label and room boxes,
 * multiplies it by the metric camera scale, writes the scale into the object matrix, then passes
 * that product to figureVisibility.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.rooms.modifier

import android.opengl.Matrix
import com.galrivo.android.map.modules.view.gl.layers.items.rooms.RoomsLayer.GLRoomLabel
import com.galrivo.android.map.renderer.camera.GLCamera
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier
import com.galrivo.android.map.sdk.view.camera.ScaleFactorType
import kotlin.math.min

class LabelAutoHideModifier : TransformationModifier<GLRoomLabel>() {

    override fun modify(figureProperties: FigureProperties,
                        camera: GLCamera,
                        figure: GLRoomLabel) {
        val labelBounds = figure.boundingBox
        val roomBounds = figure.roomBounds

        // Labels narrower than 3:1 count as three heights wide, so short names are not scaled up
        // too far; a 10x5 label counts as 15 wide.
        val labelWidth = labelBounds.width().let {
            if (labelBounds.width() / labelBounds.height() < 3)
                3 * labelBounds.height()
            else
                it
        }

        val factorWidth = roomBounds.width() / labelWidth
        val factorHeight = roomBounds.height() / labelBounds.height()
        val factorWidthVert = roomBounds.height() / labelWidth
        val factorHeightVert = roomBounds.width() / labelBounds.height()

        // The smallest of the four ratios fits the label in either orientation; a 60x30 room with
        // that label gives min(4, 6, 2, 12) * 1.4 = 2.8.
        val factor = min(min(factorWidth, factorHeight),
                min(factorWidthVert, factorHeightVert)) * 1.4f

        val scaleFactor = camera.getScaleFactor(ScaleFactorType.METRIC)
        val figureScale = factor * scaleFactor

        val positionX = figure.boundingBox.centerX()
        val positionY = figure.boundingBox.centerY()

        if (figureScale > MAX_SCALE_FACTOR) {
            // This makes compensationFactor * scaleFactor equal MAX_SCALE_FACTOR: with scaleFactor
            // 0.02, a factor of 2.8 becomes 2.5.
            val compensationFactor = MAX_SCALE_FACTOR / scaleFactor
            // Translating, scaling and translating back scales about the label center, so the
            // label stays in place.
            Matrix.translateM(figureProperties.objectMatrix, 0, positionX, positionY, 0.0f)
            Matrix.scaleM(figureProperties.objectMatrix, 0, compensationFactor, compensationFactor, 1.0f)
            Matrix.translateM(figureProperties.objectMatrix, 0, -positionX, -positionY, 0.0f)
        } else {
            Matrix.translateM(figureProperties.objectMatrix, 0, positionX, positionY, 0.0f)
            Matrix.scaleM(figureProperties.objectMatrix, 0, factor, factor, 1.0f)
            Matrix.translateM(figureProperties.objectMatrix, 0, -positionX, -positionY, 0.0f)
        }
        // Visibility uses the uncapped figureScale, so capping the size alone does not hide a
        // label.
        figureProperties.setVisibleWeak(figureVisibility(camera, figureScale))
    }

    /**
     * Decides if a figure (a room label) should be visible.
     *
     * Room labels are hidden when the map is very small (the scale is below 0.01) and always
     * shown when the scale is above 0.9. Otherwise a label is shown only when its scale is
     * above [MIN_SCALE_FACTOR].
     */
    private fun figureVisibility(camera: GLCamera, figureScale: Float): Boolean {
        val scaleFactorInitial = camera.getScaleFactor(ScaleFactorType.PERCENTAGE_INITIAL)
        return when {
            scaleFactorInitial < 0.01f -> false
            scaleFactorInitial > 0.9f -> true
            else -> figureScale > MIN_SCALE_FACTOR
        }
    }

    private companion object {
        val MAX_SCALE_FACTOR = 0.050f
        val MIN_SCALE_FACTOR = 0.045f
    }
}
