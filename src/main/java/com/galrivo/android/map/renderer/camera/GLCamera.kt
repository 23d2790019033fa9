/*
 * Declares the map renderer's camera contract: screen-to-world conversion, chainable scale,
 * rotation and translation setters that return the camera, and builders for the combined matrix.
 * The bit flags in Transformation choose which of scale, rotation and translation the matrix
 * methods apply, and ScaleConfig holds the scale limits.
 */
package com.galrivo.android.map.renderer.camera

import android.graphics.Point
import android.graphics.PointF
import com.galrivo.android.map.sdk.view.camera.ScaleFactorType

interface GLCamera {

    val rotationAngle: Float

    fun getWorldPointFromScreen(x: Float, y: Float): PointF

    fun getScaleFactor(scaleFactorType: ScaleFactorType): Float

    fun getWorldDistanceFromScreen(x: Float, y: Float): PointF

    fun setTranslation(x: Float, y: Float): GLCamera

    fun translateBy(x: Float, y: Float): GLCamera

    fun scaleTo(scaleFactor: Float, scaleFactorType: ScaleFactorType): GLCamera

    fun scaleBy(scaleFactor: Float): GLCamera

    fun rotateTo(angle: Float): GLCamera

    fun rotateBy(angle: Float): GLCamera

    fun resetView(boundsSize: PointF): GLCamera

    /**
     * Fills the caller's array and returns it, so a matrix buffer can be reused between frames.
     */
    fun getTotalMatrix(result: FloatArray, allowedTransformationsFlag: Int): FloatArray

    val worldBoundsSize: PointF?

    fun setScreenSize(point: Point): GLCamera

    fun applyCameraTransformations(result: FloatArray, allowedTransformationsFlag: Int)

    fun getRotatedPoint(x: Float, y: Float, rotationAngle: Float): PointF

    val worldMax: PointF?

    val scaleConfig: ScaleConfig

    val translation: PointF

    object Transformation {
        val NONE = 0
        val SCALE = 1 shl 0
        val ROTATION = 1 shl 1
        val TRANSLATION = 1 shl 2
        /**
         * Every bit is set, so any flag test against ALL passes and all three transformations are
         * applied.
         */
        val ALL = Integer.MAX_VALUE
    }

    class ScaleConfig {
        /**
         * The minimum scale is determined from the world bounds in [GLCamera.resetView];
         * the maximum scale starts at [INITIAL_MAX_SCALE].
         */
        val INITIAL_MAX_SCALE = 0.1f
        var minScale = 0f
        var maxScale = INITIAL_MAX_SCALE

        internal fun initMinScale(width: Float, height: Float) {
            // The larger side gives the smaller limit: for bounds 200×100 this is min(0.005, 0.01)
            // = 0.005. A zero side is treated as 1, so it never divides by zero.
            minScale = Math.min(1f / (if (width == 0f) 1f else width), 1f / (if (height == 0f) 1f else height))
        }
    }
}
