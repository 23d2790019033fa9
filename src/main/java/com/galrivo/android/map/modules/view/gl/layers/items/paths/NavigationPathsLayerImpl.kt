/*
 * Draws a navigation route as a chain of animated dots. renderPath converts node positions to
 * world coordinates, smooths them with a Bezier curve, and resamples them into evenly spaced
 * points. Each point becomes a circular GLPathPoint, and every dot is linked to the centre of the
 * dot before it. A single program, created in onInit with a FigureAnimationModifier, draws them
 * all. Each dot's PathAnimator then slides it from its own centre towards its predecessor, over
 * and over, so the dots appear to flow along the route.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.paths

import android.graphics.PointF
import android.opengl.Matrix
import com.galrivo.android.common.model.Node
import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.extensions.graphics.applyBezier
import com.galrivo.android.map.extensions.graphics.center
import com.galrivo.android.map.extensions.graphics.findPointsWithEqualDistance
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.figures.GLPolygon
import com.galrivo.android.map.renderer.programs.GLPolygonProgramModifable
import com.galrivo.android.map.renderer.programs.GLProgram
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier
import com.galrivo.android.map.renderer.programs.modifiers.animation.Animator
import com.galrivo.android.map.renderer.programs.modifiers.animation.FigureAnimationModifier
import com.galrivo.android.map.renderer.programs.modifiers.animation.FigureWithAnimator

class NavigationPathsLayerImpl(
        val mapViewController: GLMapViewController
) : NavigationPathsLayer() {

    private val mapViewConfig: MapViewConfigInterface = mapViewController.mapViewConfig
    private var program: GLPolygonProgramModifable<GLPathPoint>? = null
    /**
     * Captured once per layer and passed to every dot's animator, so all dots start their cycles
     * from the same time and move in step, even across renderPath calls.
     */
    private val animationStartTime = System.currentTimeMillis()

    override fun getPrograms(): List<GLProgram<*>> {
        return listOf<GLProgram<*>?>(program).filterNotNull()
    }

    override fun onInit(minProgramPriority: Float, maxProgramPriority: Float) {
        // Until this runs, program is null, so renderPath and clearPaths do nothing and
        // getPrograms is empty.
        program = GLPolygonProgramModifable<GLPathPoint>(mapViewController).apply {
            addModifier(FigureAnimationModifier())
        }
    }

    override fun renderPath(path: List<Node>) {
        val coordinatesTranslator = mapViewController.coordinatesTranslator

        val nodesPoints = path
                .map { coordinatesTranslator.coordinatesToWorld(it.coordinates) }
                // apply Bezier curve to path
                .applyBezier(0.3f)
                // find points with equal distance on Bezier curve
                .findPointsWithEqualDistance(1.0f)

        val figures = nodesPoints
                .mapIndexed { index, point ->
                    val mapNodeRadius = mapViewConfig.navigationDotsSize
                    val mapNodeColor = mapViewConfig.navigationDotsColor

                    GLPathPoint(
                            id = index.toString(),
                            color = mapNodeColor,
                            centerPoint = point,
                            radius = mapNodeRadius
                    )
                }

        // Dot i targets the centre of dot i-1, while dot 0 gets no target, so its animator returns
        // false and it stays put. With three dots, dot 2 moves toward dot 1 and dot 1 toward dot
        // 0. With zero or one dot, the loop body never runs.
        for (i in figures.size - 1 downTo 1) {
            figures[i].setNextPoint(figures[i - 1].boundingBox.center())
        }

        program?.setFigures(figures)
    }

    override fun clearPaths() {
        program?.setFigures()
    }

    /**
     * Inner so that its animator can use the layer's shared animationStartTime.
     */
    inner class GLPathPoint(
            id: String,
            color: Int,
            centerPoint: PointF,
            radius: Float
    ) : GLPolygon(id, color, centerPoint, radius),
            FigureWithAnimator,
            TransformationModifier.TransformableFigure {

        override val figureAnimator: PathAnimator = PathAnimator(boundingBox.center(), animationStartTime)

        fun setNextPoint(nextPoint: PointF) {
            figureAnimator.setTargetPosition(nextPoint)
        }
    }

    class PathAnimator(
            private val startPosition: PointF,
            private val startTime: Long
    ) : Animator(ANIMATION_DURATION, repeated = true) {
        private var targetPosition: PointF? = null

        override fun onAnimationStep(
                properties: TransformationModifier.FigureProperties,
                toBeVisible: Boolean
        ): Boolean {
            // Without a target, as for the first dot of the path, no translation is applied and
            // the step returns false without reaching super.
            val targetPosition = targetPosition ?: return false

            // Starts the animator only once, at the shared start time rather than now.
            if (animationInProgress.compareAndSet(false, true)) {
                start(startTime)
            }

            val progress = animationProgress
            val dx = targetPosition.x - startPosition.x
            val dy = targetPosition.y - startPosition.y

            // The offset grows linearly with progress: start (0,0), target (4,2) and progress 0.5
            // translate by (2,1).
            Matrix.translateM(properties.objectMatrix, 0, dx * progress, dy * progress, 0.0f)

            return super.onAnimationStep(properties, toBeVisible)
        }

        fun setTargetPosition(targetPosition: PointF?) {
            this.targetPosition = targetPosition
        }

        companion object {
            internal val ANIMATION_DURATION = 500L
        }
    }
}
