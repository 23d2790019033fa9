/*
 * Keeps a fill program and an outline program, both created in onInit; renderSelectedObject looks
 * up the polygon's id among the current map's objects and, when found, gives both programs one
 * figure coloured for that room, otherwise clears them.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.selection

import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.figures.GLLine
import com.galrivo.android.map.renderer.figures.GLPolygon
import com.galrivo.android.map.renderer.programs.GLLineProgram
import com.galrivo.android.map.renderer.programs.GLPolygonProgram
import com.galrivo.android.map.renderer.programs.GLProgram

/**
 * Draws the selected room again, in the selection colours of the map view's configuration.
 */
class SelectionLayerImpl(val mapViewController: GLMapViewController) : SelectionLayer() {

    private var backgroundProgram: GLPolygonProgram? = null
    private var outlineProgram: GLLineProgram? = null

    /**
     * Empty until onInit has run, because both programs are null before then.
     */
    override fun getPrograms(): List<GLProgram<*>> = listOf(backgroundProgram, outlineProgram).filterNotNull()

    override fun onInit(minProgramPriority: Float, maxProgramPriority: Float) {
        backgroundProgram = GLPolygonProgram(mapViewController)
        outlineProgram = GLLineProgram(mapViewController)
    }

    override fun renderSelectedObject(polygon: GLPolygon?) {
        val room = polygon?.let { selected ->
            mapViewController.currentMapData?.osm?.objects?.firstOrNull { it.id == selected.id }
        }
        // A null polygon, a map without osm data, or an id that no object has all clear the
        // selection instead of drawing it.
        if (polygon == null || room == null) {
            clearSelection()
            return
        }
        val config = mapViewController.mapViewConfig
        // Before onInit both programs are null, so these calls draw nothing.
        backgroundProgram?.setFigures(GLPolygon(polygon, config.getSelectedRoomBackgroundColor(room)))
        outlineProgram?.setFigures(GLLine(polygon, config.getSelectedRoomOutlineColor(room), config.roomOutlineWidth))
    }

    override fun clearSelection() {
        backgroundProgram?.setFigures()
        outlineProgram?.setFigures()
    }
}
