/*
 * Draws rooms as three kinds of figure: background fills, outlines and text labels, each held by
 * its own GL program. onInit must run first; until then the programs and the clickable list are
 * null, and every later call quietly does nothing. renderRooms turns each room with an indoor
 * object id into one drawable polygon. That polygon feeds both a fill and an outline, and
 * optionally a label. Hit testing and selection look only at the background fills, and the chosen
 * polygon is handed to the selection layer.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.rooms

import com.galrivo.android.common.model.map.elements.IndoorPolygon
import com.galrivo.android.map.MapFactory
import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.modules.view.gl.layers.items.rooms.modifier.LabelAutoHideModifier
import com.galrivo.android.map.modules.view.gl.layers.items.rooms.modifier.LabelCollisionModifier
import com.galrivo.android.map.modules.view.gl.layers.items.selection.SelectionLayer
import com.galrivo.android.map.renderer.GLRenderer
import com.galrivo.android.map.renderer.figures.GLLine
import com.galrivo.android.map.renderer.figures.GLPolygon
import com.galrivo.android.map.renderer.programs.GLLineProgram
import com.galrivo.android.map.renderer.programs.GLPolygonProgram
import com.galrivo.android.map.renderer.programs.GLProgram
import com.galrivo.android.map.renderer.programs.modifiers.NoRotationModifier
import com.galrivo.android.map.renderer.programs.modifiers.animation.FigureAnimationModifier
import com.galrivo.android.map.renderer.programs.texture.GLTextProgram
import com.galrivo.android.map.sdk.view.drawable.figures.DrawablePolygon
import com.galrivo.android.map.surface.GLRendererSurfaceView

class RoomsLayerImpl(val mapViewController: GLMapViewController) : RoomsLayer() {

    private val mapViewConfig: MapViewConfigInterface = mapViewController.mapViewConfig

    /**
     * Stays null until onInit, so getObjectsAt returns an empty list and selectObject returns null
     * before then.
     */
    private var clickableLayers: List<GLProgram<*>>? = null

    private var backgroundsProgram: GLPolygonProgram? = null
    private var outlinesProgram: GLLineProgram? = null
    private var labelsProgram: GLTextProgram<GLRoomLabel>? = null
    override var selectionLayer: SelectionLayer = MapFactory.getInstance().getSelectionLayer(mapViewController)

    /**
     * The list runs fills, outlines, selection programs, then labels. filterNotNull drops the room
     * programs that have not been created yet.
     */
    override fun getPrograms(): List<GLProgram<*>> = (listOf(
        backgroundsProgram,
        outlinesProgram
    ) + selectionLayer.getPrograms() + labelsProgram).filterNotNull()

    override fun onInit(minProgramPriority: Float, maxProgramPriority: Float) {
        backgroundsProgram = GLPolygonProgram(mapViewController)
        outlinesProgram = GLLineProgram(mapViewController)
        // Only background fills are hit-tested; outlines and labels are never returned by clicks.
        clickableLayers = listOf(backgroundsProgram!!)
        selectionLayer.onInit(minProgramPriority, maxProgramPriority)
        selectionLayer.onInvalidate()

        // The four modifiers are added in a fixed order on the one label program.
        labelsProgram = GLTextProgram<GLRoomLabel>(mapViewController)
            .apply {
                addModifier(NoRotationModifier())
                addModifier(LabelAutoHideModifier())
                addModifier(LabelCollisionModifier())
                addModifier(FigureAnimationModifier())
            }
    }

    override fun onLoadTextures(surfaceView: GLRendererSurfaceView) {
        // Does nothing if onInit has not created the label program.
        labelsProgram?.loadTextSpritesTexture()
    }

    override fun renderRooms(rooms: List<IndoorPolygon>) {
        val translator = mapViewController.getCoordinatesTranslator()

        // Rooms sharing an id collapse to the last one in the list, and rooms without an id share
        // the null key.
        val roomsMapping = rooms.associateBy { it.properties?.indoorObjectId }

        // A room with no properties or no indoorObjectId gets no fill, no outline and no label.
        val drawablePolygons = rooms.mapNotNull {
            it.properties?.indoorObjectId?.let { indoorObjectId ->
                DrawablePolygon(
                    indoorObjectId,
                    it.pointsCoordinates,
                    mapViewConfig.getRoomBackgroundColor(it),
                    mapViewConfig.getRoomOutlineColor(it),
                    mapViewConfig.roomOutlineWidth
                )
            }
        }

        val figures = drawablePolygons.map {
            GLPolygon(translator, it)
        }

        val outlines = drawablePolygons.map {
            GLLine(translator, it)
        }

        // A label needs a matching room, canDrawLabel, a name and an id. For example, a room with
        // a null name still gets a fill and outline but no label.
        val labels = figures.mapNotNull {
            val room = roomsMapping[it.id]
            if (room != null) {
                val text = room.properties?.indoorObjectName
                val indoorObjectId = room.properties?.indoorObjectId
                if (room.canDrawLabel && text != null && indoorObjectId != null) {
                    // labelPosition is converted to world coordinates, and the label height is
                    // fixed at 1.
                    val center = translator.coordinatesToWorld(room.labelPosition)
                    GLRoomLabel(indoorObjectId, center, 1f, text, it, mapViewConfig.getRoomTextColor(room))
                } else {
                    null
                }
            } else {
                null
            }
        }

        // Before onInit these safe calls skip, and the figures built above are discarded.
        labelsProgram?.setFigures(labels)
        backgroundsProgram?.setFigures(figures)
        outlinesProgram?.setFigures(outlines)
    }

    override fun getObjectsAt(renderer: GLRenderer, x: Float, y: Float) =
        clickableLayers?.run {
            // Sorting by ascending area puts the smallest hit first, so a room of area 10 inside a
            // hall of area 500 comes before the hall.
            renderer.getObjectsAt(x, y, this, GLPolygon::class.java).sortedBy { it.area }
        } ?: emptyList()

    override fun selectObject(id: String): GLPolygon? {
        // Looks the id up in each clickable program and keeps the first match. If nothing matches,
        // null is passed to renderSelectedObject and returned.
        return clickableLayers?.mapNotNull { program ->
            program.getFigure(id) as GLPolygon?
        }?.run {
            this.getOrNull(0).apply {
                selectionLayer.renderSelectedObject(this)
            }
        }
    }

    override fun clearSelection() {
        // Clearing is delegated entirely to the selection layer.
        selectionLayer.clearSelection()
    }

    data class Config(
        val seletionEnabled: Boolean = true
    )
}
