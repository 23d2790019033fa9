/*
 * Turns indoor polygons into filled shapes plus outlines, drawn by two GL programs. onInit must
 * run first to create the polygon and line programs; until then getPrograms returns an empty list,
 * and renderBuildingOutline builds figures but hands them to no program. Each call converts the
 * polygons once into drawable polygons styled from the map view config, then derives one fill
 * figure and one line figure from each.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.outline

import com.galrivo.android.common.model.map.elements.IndoorPolygon
import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.figures.GLLine
import com.galrivo.android.map.renderer.figures.GLPolygon
import com.galrivo.android.map.renderer.programs.GLLineProgram
import com.galrivo.android.map.renderer.programs.GLPolygonProgram
import com.galrivo.android.map.renderer.programs.GLProgram
import com.galrivo.android.map.sdk.view.drawable.figures.DrawablePolygon

class BuildingOutlineLayerImpl(
    val mapViewController: GLMapViewController
) : BuildingOutlineLayer() {

    private val mapViewConfig: MapViewConfigInterface = mapViewController.mapViewConfig

    /**
     * Both programs stay null until onInit, and the ?. calls below rely on that.
     */
    private var buildingBackgroundLayer: GLPolygonProgram? = null
    private var buildingOutlineLayer: GLLineProgram? = null

    override fun getPrograms(): List<GLProgram<*>> {
        return listOf<GLProgram<*>?>(
            buildingBackgroundLayer,
            buildingOutlineLayer
        ).filterNotNull()
    }

    /**
     * The priority range is not used; the programs are created with only the controller.
     */
    override fun onInit(minProgramPriority: Float, maxProgramPriority: Float) {
        buildingBackgroundLayer = GLPolygonProgram(mapViewController)
        buildingOutlineLayer = GLLineProgram(mapViewController)
    }

    override fun renderBuildingOutline(buildingOutlines: List<IndoorPolygon>) {
        val drawablePolygons = buildingOutlines
            .map {
                // A polygon whose properties are null gets the id string "null", since Kotlin's
                // toString on a null value returns it.
                DrawablePolygon(
                    it.properties?.id.toString(),
                    it.pointsCoordinates,
                    mapViewConfig.mapIndoorBackgroundColor,
                    mapViewConfig.mapOutlineColor,
                    mapViewConfig.mapOutlineWidth
                )
            }

        val coordinatesTranslator = mapViewController.coordinatesTranslator

        val backgrounds = drawablePolygons.map { GLPolygon(coordinatesTranslator, it) }
        val outlines = drawablePolygons.map { GLLine(coordinatesTranslator, it) }

        buildingBackgroundLayer?.setFigures(backgrounds)
        buildingOutlineLayer?.setFigures(outlines)
    }
}
