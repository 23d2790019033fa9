/*
 * Draws the user's position as three GL indicators: an uncertainty area, a position marker and a
 * heading triangle, using five programs in all (a fill and an outline for the first two, plus the
 * triangle). The five programs share one TranslateAnimationModifier, so a single translation set
 * in renderPosition moves every indicator together. onInit must run before the render calls,
 * because it creates the shared modifiers and programs that the render calls update. onInvalidate
 * reloads each program's figures from MapFactory, and every program starts hidden until a render
 * call makes it visible.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.position

import android.graphics.PointF

import com.galrivo.android.common.model.position.Position
import com.galrivo.android.map.MapFactory
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.figures.GLPolygon
import com.galrivo.android.map.renderer.programs.GLLineProgramModifable
import com.galrivo.android.map.renderer.programs.GLPolygonProgramModifable
import com.galrivo.android.map.renderer.programs.GLProgram
import com.galrivo.android.map.renderer.programs.modifiers.LockScaleModifier
import com.galrivo.android.map.renderer.programs.modifiers.RotateObjectsModifier
import com.galrivo.android.map.renderer.programs.modifiers.ScaleObjectsModifier
import com.galrivo.android.map.renderer.programs.modifiers.TranslateObjectsModifier
import com.galrivo.android.map.renderer.programs.modifiers.animation.TranslateAnimationModifier
import com.galrivo.android.map.sdk.view.camera.ScaleFactorType

/**
 * Draws three objects on the map:
 * - a position indicator
 * - uncertainty indicator which represents a location uncertainty
 * - a heading direction indicator.
 */
internal class PositionLayerImpl(
    val mapViewController: GLMapViewController
) : PositionLayer() {
    /**
     * Read once at construction; supplies the heading offset and the figure parameters passed to
     * MapFactory.
     */
    private val mapViewConfig = mapViewController.mapViewConfig

    private var headingProgram: GLPolygonProgramModifable<GLPolygon>? = null
    private var headingDirectionModifier: RotateObjectsModifier? = null
    private var uncertaintyBackgroundProgram: GLPolygonProgramModifable<GLPolygon>? = null
    private var uncertaintyOutlineProgram: GLLineProgramModifable? = null
    private var positionBackgroundProgram: GLPolygonProgramModifable<GLPolygon>? = null
    private var positionOutlineProgram: GLLineProgramModifable? = null

    /**
     * Shared by all five programs; setting its translation moves every indicator at once.
     */
    private var positionModifier: TranslateAnimationModifier? = null
    /**
     * Added only to the uncertainty programs, so only the uncertainty area grows or shrinks with
     * the factor set in renderPosition.
     */
    private var scaleObjectsModifier: ScaleObjectsModifier? = null

    /**
     * Before onInit every field is null, so filterNotNull yields an empty list.
     */
    override fun getPrograms(): List<GLProgram<*>> {
        return listOf(
            headingProgram, positionBackgroundProgram, positionOutlineProgram,
            uncertaintyBackgroundProgram, uncertaintyOutlineProgram
        ).filterNotNull()
    }

    /**
     * The shared modifiers must exist before the init calls, since those dereference them with !!
     * and would throw NullPointerException otherwise.
     */
    override fun onInit(minProgramPriority: Float, maxProgramPriority: Float) {
        // shared modifiers
        positionModifier = TranslateAnimationModifier(300L)
        scaleObjectsModifier = ScaleObjectsModifier()

        // programs
        initUncertaintyPrograms(mapViewController)
        initPositionPrograms(mapViewController)
        initHeadingPrograms(mapViewController)
    }

    internal fun initUncertaintyPrograms(mapViewController: GLMapViewController) {
        uncertaintyBackgroundProgram = GLPolygonProgramModifable<GLPolygon>(mapViewController).apply {
            // no heading direction modifier
            addModifier(positionModifier!!)
            addModifier(scaleObjectsModifier!!)
            setVisible(false) // not visible at init
        }
        uncertaintyOutlineProgram = GLLineProgramModifable(mapViewController).apply {
            // no heading direction modifier
            addModifier(positionModifier!!)
            addModifier(scaleObjectsModifier!!)
            setVisible(false) // not visible at init
        }
    }

    /**
     * These programs get no scale modifier, so the marker keeps its size whatever the uncertainty.
     */
    internal fun initPositionPrograms(mapViewController: GLMapViewController) {
        positionBackgroundProgram = GLPolygonProgramModifable<GLPolygon>(mapViewController).apply {
            // no heading direction modifier
            addModifier(positionModifier!!)
            setVisible(false) // not visible at init
        }
        positionOutlineProgram = GLLineProgramModifable(mapViewController).apply {
            // no heading direction modifier
            addModifier(positionModifier!!)
            setVisible(false) // not visible at init
        }
    }

    internal fun initHeadingPrograms(mapViewController: GLMapViewController) {
        // The pivot is placed at the negative of the offset applied by the first
        // TranslateObjectsModifier below.
        headingDirectionModifier = RotateObjectsModifier().apply {
            objectCenter = PointF(
                    0.0f,
                    -mapViewConfig.headingDistanceFromCenterPoint
            )

        }
        // Modifiers are added in order: offset from the centre, position translation, rotation,
        // then a metric scale lock clamped between 0.05 and 1.0.
        headingProgram = GLPolygonProgramModifable<GLPolygon>(mapViewController).apply {
            // translate to a proper place
            addModifier(TranslateObjectsModifier().setTranslation(
                    0.0f,
                    mapViewConfig.headingDistanceFromCenterPoint
            ))
            // translate by position
            addModifier(positionModifier!!)
            // rotate around a position point
            addModifier(headingDirectionModifier!!)
            // fill modifications
            addModifier(LockScaleModifier(minScaleFactor = 0.05f, maxScaleFactor = 1.0f, scaleFactorType = ScaleFactorType.METRIC))
            setVisible(false) // not visible at init
        }
    }

    /**
     * Figures are rebuilt on every invalidate; the safe calls make this a no-op before onInit.
     */
    override fun onInvalidate() {
        super.onInvalidate()
        uncertaintyBackgroundProgram?.setFigures(MapFactory.getInstance().getUncertaintyIndicator(mapViewConfig))
        uncertaintyOutlineProgram?.setFigures(MapFactory.getInstance().getUncertaintyIndicatorOutline(mapViewConfig))
        positionBackgroundProgram?.setFigures(MapFactory.getInstance().getPositionIndicator(mapViewConfig))
        positionOutlineProgram?.setFigures(MapFactory.getInstance().getPositionIndicatorOutline(mapViewConfig))
        headingProgram?.setFigures(MapFactory.getInstance().getHeadingTriangle(mapViewController.mapViewConfig))
    }

    override fun renderHeading(
            lastPosition: Position?,
            angle: Float
    ) {
        // Maps angles from -360 upward into [0, 360), for example -90 to 270 and 450 to 90; below
        // -360 the result stays negative, since Kotlin's % keeps the dividend's sign.
        headingDirectionModifier?.angle = (360 + angle) % 360
        // The angle is stored even when hidden, so the triangle points correctly once a position
        // arrives.
        if (lastPosition == null) {
            headingProgram?.setVisible(false)
        } else {
            headingProgram?.setVisible(true)
        }
    }

    override fun renderPosition(position: Position?) {
        // A null position or null coordinates leave the previous translation in place rather than
        // resetting it.
        position?.coordinates?.let { coordinates ->
            mapViewController.coordinatesTranslator.coordinatesToWorld(coordinates).let { translationPoint ->
                positionModifier?.setTranslation(translationPoint.x, translationPoint.y)
            }
        }

        // scale relative to the base indicator radius
        scaleObjectsModifier?.factor = getUncertaintyRadius(position) / 0.5f

        // Visibility depends only on the position being non-null, even if its coordinates are
        // null.
        val visible = position != null

        uncertaintyBackgroundProgram?.setVisible(visible)
        uncertaintyOutlineProgram?.setVisible(visible)

        positionBackgroundProgram?.setVisible(visible)
        positionOutlineProgram?.setVisible(visible)
    }

    /**
     * Radius grows linearly as 0.25 × (1 + uncertainty); a null position falls back to 0.1.
     */
    private fun getUncertaintyRadius(position: Position?): Float {
        return if (position == null)
            0.1f
        else
            0.25f *
                    (1 + position.uncertainty)
    }
}
