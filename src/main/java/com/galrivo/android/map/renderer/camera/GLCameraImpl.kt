/*
 * Implements the camera as mutable state: screen size, world half-extents, scale, rotation and
 * translation, combined into an OpenGL matrix. setScreenSize has to run first, because it sets
 * worldMax. resetView needs worldMax to build the orthographic base matrix, and the
 * screen-to-world conversions throw without it. resetView then stores the world bounds, derives
 * the minimum scale and zooms to it; translateBy does nothing until bounds exist. getTotalMatrix
 * copies the base matrix and applies scale, rotation and translation as the flags select.
 */
package com.galrivo.android.map.renderer.camera

import android.graphics.Point
import android.graphics.PointF
import android.opengl.Matrix
import com.galrivo.android.map.sdk.view.camera.ScaleFactorType

class GLCameraImpl : GLCamera {
    /**
     * Stays null until setScreenSize; until then getWorldDistanceFromScreen throws.
     */
    private var screenSize: Point? = null

    // worldMax holds the half-extents of the rendered world: (width/height, 1), with (0, 0) in the center
    override var worldMax: PointF? = null

    override var scaleConfig = GLCamera.ScaleConfig()
    /**
     * Set only by resetView; while it is null, translateBy leaves the translation unchanged.
     */
    override var worldBoundsSize: PointF? = null

    /**
     * Rotation in degrees. Changing rotation makes the world rotate by given value.
     */
    override var rotationAngle = 0f

    /**
     * Current scale factor. Value of 1.0f means no zoom effect.
     */
    private var scaleFactor = 0.01f
    override fun scaleTo(scaleFactor: Float, scaleFactorType: ScaleFactorType): GLCamera {
        // The caller's value is first converted to a metric scale and then clamped. With minScale
        // 0.005 and maxScale 0.1, a result of 0.5 is stored as 0.1.
        var skaleFactor = scaleFactorType.toMetric(scaleFactor, scaleConfig.minScale, scaleConfig.maxScale, scaleConfig.INITIAL_MAX_SCALE)
        if (skaleFactor < scaleConfig.minScale) {
            skaleFactor = scaleConfig.minScale
        } else if (skaleFactor > scaleConfig.maxScale) {
            skaleFactor = scaleConfig.maxScale
        }
        this.scaleFactor = skaleFactor
        return this
    }

    override fun getScaleFactor(scaleFactorType: ScaleFactorType): Float {
        return when (scaleFactorType) {
            ScaleFactorType.METRIC -> scaleFactor
            ScaleFactorType.PERCENTAGE -> ScaleFactorType.METRIC.toPercentage(scaleFactor, scaleConfig.minScale, scaleConfig.maxScale, scaleConfig.INITIAL_MAX_SCALE)
            ScaleFactorType.PERCENTAGE_INITIAL -> ScaleFactorType.METRIC.toPercentageInitial(scaleFactor, scaleConfig.minScale, scaleConfig.maxScale, scaleConfig.INITIAL_MAX_SCALE)
        }
    }

    override fun scaleBy(scaleFactor: Float): GLCamera {
        // Multiplies the current scale, so the product is still clamped by scaleTo.
        scaleTo(this.scaleFactor * scaleFactor, ScaleFactorType.METRIC)
        return this
    }

    override var translation = PointF(0f, 0f)

    override fun setTranslation(x: Float, y: Float): GLCamera {
        translation.set(x, y)
        return this
    }

    override fun translateBy(x: Float, y: Float): GLCamera {
        if (worldBoundsSize != null) {
            val worldDistance: PointF = getWorldDistanceFromScreen(x, y)
            // The screen drag is rotated into world axes by the current angle and then divided by
            // the scale, so a drag at a small scale moves farther across the world.
            val rotatedWorldDistance: PointF = getRotatedPoint(worldDistance.x, worldDistance.y, rotationAngle)
            var destTranslationX: Float = translation.x + (rotatedWorldDistance.x / scaleFactor)
            var destTranslationY: Float = translation.y + (rotatedWorldDistance.y / scaleFactor)
            val maxX: Float = worldBoundsSize!!.x / 2f
            val maxY: Float = worldBoundsSize!!.y / 2f
            // The limit is half the bounds' diagonal: bounds 200×100 give sqrt(100² + 50²) ≈
            // 111.8.
            val maxDistance: Float = Math.sqrt((maxX * maxX + maxY * maxY).toDouble()).toFloat()
            // Each axis is tested against the other axis's old value, and only the axis that would
            // pass the limit keeps its old value. This lets the view slide along the edge instead
            // of stopping.
            destTranslationX = getValueLimitedByDistance(destTranslationX, translation.x, translation.y, maxDistance)
            destTranslationY = getValueLimitedByDistance(destTranslationY, translation.y, translation.x, maxDistance)
            translation.set(destTranslationX, destTranslationY)
        }
        return this
    }

    private fun getValueLimitedByDistance(newValue: Float, oldValue: Float, another: Float, maxDistance: Float): Float {
        val newDistance: Float = Math.sqrt((newValue * newValue + another * another).toDouble()).toFloat()
        return if (newDistance > maxDistance) oldValue else newValue
    }

    override fun rotateBy(angle: Float): GLCamera {
        rotateTo(rotationAngle + angle)
        return this
    }

    override fun rotateTo(angle: Float): GLCamera {
        // Results fall in [0, 360) for angles above -360: -30 gives 330 and 400 gives 40.
        rotationAngle = (360 + angle) % 360
        return this
    }

    override fun resetView(boundsSize: PointF): GLCamera {
        worldBoundsSize = boundsSize
        val lookMatrix = FloatArray(16) //View Matrix (eye point direction)
        val orthoMatrix = FloatArray(16) //Projection Matrix (how much is seen at once – no perspective)
        // The base matrix is rebuilt only once setScreenSize has supplied worldMax.
        if (worldMax != null) {
            // Horizontally the view spans -aspect to aspect, vertically -1 to 1, with near and far
            // planes at 1 and 10.
            Matrix.orthoM(orthoMatrix, 0, -worldMax!!.x, worldMax!!.x, -worldMax!!.y, worldMax!!.y, 1f, 10f)
            // The eye sits at z = -1, looks at the origin, and has +y as up.
            Matrix.setLookAtM(lookMatrix, 0, 0f, 0f, -1f, 0f, 0f, 0f, 0f, 1f, 0f)
            Matrix.multiplyMM(cameraMatrix, 0, orthoMatrix, 0, lookMatrix, 0)
        }
        scaleConfig.initMinScale(boundsSize.x, boundsSize.y)
        // The view starts fully zoomed out, at the minimum scale.
        scaleTo(scaleConfig.minScale, ScaleFactorType.METRIC)
        return this
    }

    /**
     * Holds projection × view; getTotalMatrix copies it, so per-frame transformations never alter
     * it.
     */
    private val cameraMatrix = FloatArray(16)
    override fun getTotalMatrix(result: FloatArray, allowedTransformationsFlag: Int): FloatArray {
        System.arraycopy(cameraMatrix, 0, result, 0, cameraMatrix.size)
        applyCameraTransformations(result, allowedTransformationsFlag)
        return result
    }

    /**
     * scaleM, rotateM and translateM post-multiply, so a vertex is translated first, then rotated,
     * then scaled. The translation is negated so that the translation point lands at the view
     * centre.
     */
    override fun applyCameraTransformations(result: FloatArray, allowedTransformationsFlag: Int) {
        if ((GLCamera.Transformation.SCALE and allowedTransformationsFlag) != 0) {
            Matrix.scaleM(result, 0, scaleFactor, scaleFactor, 1f)
        }
        if ((GLCamera.Transformation.ROTATION and allowedTransformationsFlag) != 0) {
            Matrix.rotateM(result, 0, rotationAngle, 0f, 0f, 1f)
        }
        if ((GLCamera.Transformation.TRANSLATION and allowedTransformationsFlag) != 0) {
            Matrix.translateM(result, 0, -translation.x, -translation.y, 0f)
        }
    }

    override fun getWorldPointFromScreen(x: Float, y: Float): PointF {
        if (worldMax == null) {
            throw IllegalStateException("World maximum dimensions are not set")
        }
        val worldDistance: PointF = getWorldDistanceFromScreen(x, y)
        // Screen axes are flipped and centred here. On a 1080×1920 screen, where worldMax is
        // (0.5625, 1), a tap at (540, 960) gives a distance of (0.5625, 1) and so (0, 0). After
        // scale and rotation the result equals the translation.
        var realX: Float = worldMax!!.x - worldDistance.x
        var realY: Float = worldMax!!.y - worldDistance.y
        realX /= scaleFactor
        realY /= scaleFactor
        val rotatedPoint: PointF = getRotatedPoint(realX, realY, rotationAngle)
        realX = rotatedPoint.x
        realY = rotatedPoint.y
        realX += translation.x
        realY += translation.y
        return PointF(realX, realY)
    }

    override fun getWorldDistanceFromScreen(x: Float, y: Float): PointF {
        if (screenSize == null) {
            throw IllegalStateException("Screen size is not set")
        }
        if (worldMax == null) {
            throw IllegalStateException("World maximum dimensions are not set")
        }
        // The full screen width covers 2·worldMax.x world units: 540 px on a 1080 px width with
        // worldMax.x 0.5625 gives 0.5625.
        val distanceX: Float = worldMax!!.x * x * 2f / screenSize!!.x
        val distanceY: Float = worldMax!!.y * y * 2f / screenSize!!.y
        return PointF(distanceX, distanceY)
    }

    /**
     * Rotates by the negative angle in standard axes: at 90°, (1, 0) becomes (0, -1).
     */
    override fun getRotatedPoint(x: Float, y: Float, rotationAngle: Float): PointF {
        val cos: Float = Math.cos(Math.toRadians(rotationAngle.toDouble())).toFloat()
        val sin: Float = Math.sin(Math.toRadians(rotationAngle.toDouble())).toFloat()
        return PointF(
                x * cos + y * sin,
                -x * sin + y * cos
        )
    }

    override fun setScreenSize(point: Point): GLCamera {
        screenSize = point
        // Half-extents follow the aspect ratio: 1080×1920 gives (0.5625, 1).
        worldMax = PointF(point.x.toFloat() / point.y, 1f)
        return this
    }
}
