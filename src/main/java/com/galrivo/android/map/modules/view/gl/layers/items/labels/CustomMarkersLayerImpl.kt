/*
 * Collects custom map figures (polygons, circles, lines, texts and icons) into four fixed GL
 * programs plus one icon program per registered texture. add sends each figure to a program by its
 * type. Removal, visibility, modifiers, hit-testing and teardown reach every program through
 * forEachProgram. The last applied modifiers are cached so that programs set up later, at onInit
 * or when a texture is registered, receive them too. Icons are kept only if their texture id was
 * registered first, because addIcon finds its program by that id.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.labels

import android.graphics.Color

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.modules.view.gl.layers.items.Layer
import com.galrivo.android.map.modules.view.gl.program.GLIconRemoteProgram
import com.galrivo.android.map.renderer.figures.GLLine
import com.galrivo.android.map.renderer.figures.GLPolygon
import com.galrivo.android.map.renderer.figures.icon.GLIcon
import com.galrivo.android.map.renderer.figures.icon.GLText
import com.galrivo.android.map.renderer.programs.GLLineProgramModifable
import com.galrivo.android.map.renderer.programs.GLPolygonProgramModifable
import com.galrivo.android.map.renderer.programs.GLProgram
import com.galrivo.android.map.renderer.programs.GLProgramModifable
import com.galrivo.android.map.renderer.programs.modifiers.TransformationModifier
import com.galrivo.android.map.renderer.programs.texture.GLIconProgram
import com.galrivo.android.map.renderer.programs.texture.GLTextProgram
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableCircle
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableFigure
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableIcon
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableLine
import com.galrivo.android.map.sdk.view.drawable.figures.DrawablePolygon
import com.galrivo.android.map.sdk.view.drawable.figures.DrawableText
import com.galrivo.android.map.sdk.view.drawable.layers.MarkersLayer
import com.galrivo.android.map.sdk.view.drawable.layers.ModificationsCollection
import com.galrivo.android.map.sdk.view.drawable.textures.BitmapTexture
import com.galrivo.android.map.sdk.view.drawable.textures.RemoteTexture
import com.galrivo.android.map.surface.GLRendererSurfaceView
import com.galrivo.android.map.utils.coordinates.CoordinatesTranslator

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class CustomMarkersLayerImpl(
    val mapViewController: GLMapViewController) : Layer(), MarkersLayer {

    private val context = CommonFactory.getInstance().context

    /**
     * Holds the last setVisible value so that onInit can apply it again to all programs; it starts
     * as true.
     */
    private val visible = AtomicBoolean(true)

    private val polygonsProgram = GLPolygonProgramModifable<GLPolygon>(mapViewController)
    /**
     * Draws the outlines of both polygons and circles as lines, apart from the standalone lines in
     * linesProgram.
     */
    private val polygonsOutlinesProgram = GLLineProgramModifable(mapViewController)

    private val labelsProgram = GLTextProgram<GLText>(mapViewController)

    private val linesProgram = GLLineProgramModifable(mapViewController)

    /**
     * Keyed by texture id. Entries are added by registerTexture, dropped by removeTexture and
     * cleared in onDestroy.
     */
    private val iconPrograms = ConcurrentHashMap<String, LoadableTexture>()

    /**
     * Priority given to icon programs created in registerTexture; textures registered before
     * onInit get 0f.
     */
    internal var maxProgramPriority = 0f

    /**
     * Null until applyModifications is first called; while null, initPrograms and registerTexture
     * set no modifiers.
     */
    private var modifiersList: List<TransformationModifier<in TransformationModifier.TransformableFigure>>? =
        null

    /**
     * Order follows forEachProgram: polygons, outlines, lines, labels, then icon programs.
     */
    override fun getPrograms(): List<GLProgram<*>> {
        val list = mutableListOf<GLProgram<*>>()
        forEachProgram {
            list += it
        }
        return list
    }

    /**
     * minProgramPriority is not used; only the maximum is kept for icon programs.
     */
    override fun onInit(minProgramPriority: Float, maxProgramPriority: Float) {
        this.maxProgramPriority = maxProgramPriority
        initPrograms()
        setVisible(visible.get())
    }

    private fun initPrograms() {
        modifiersList?.let { list ->
            forEachProgram {
                it.setModifiers(list)
            }
        }
    }

    /**
     * The label sprite texture and every registered icon texture are loaded again through
     * LoadableTexture.
     */
    override fun onLoadTextures(surfaceView: GLRendererSurfaceView) {
        labelsProgram.loadTextSpritesTexture()
        iconPrograms.values.forEach {
            it.loadTexture()
        }
    }

    override fun add(drawableFigure: DrawableFigure) {
        val coordinatesTranslator = mapViewController.coordinatesTranslator

        // Any DrawableFigure subtype not listed here makes add throw.
        when (drawableFigure) {
            is DrawableCircle -> addCircle(drawableFigure, coordinatesTranslator)
            is DrawableIcon -> addIcon(drawableFigure, coordinatesTranslator)
            is DrawableLine -> addLine(drawableFigure, coordinatesTranslator)
            is DrawablePolygon -> addPolygon(drawableFigure, coordinatesTranslator)
            is DrawableText -> addText(drawableFigure, coordinatesTranslator)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private fun addIcon(
        drawableIcon: DrawableIcon, coordinatesTranslator: CoordinatesTranslator
    ) {
        // An icon whose textureId has no registered program is dropped without error.
        iconPrograms[drawableIcon.textureId]?.program?.addFigure(
            GLIcon(coordinatesTranslator, drawableIcon))
    }

    private fun addText(
        drawableFigure: DrawableText, coordinatesTranslator: CoordinatesTranslator
    ) {
        labelsProgram.addFigure(GLText(coordinatesTranslator, drawableFigure))
    }

    private fun addPolygon(
        drawableFigure: DrawablePolygon, coordinatesTranslator: CoordinatesTranslator
    ) {
        // A fully transparent fill, for example color 0x00FF0000 with alpha 0, is skipped, yet its
        // outline can still be added below.
        if (Color.alpha(drawableFigure.color) != 0) {
            polygonsProgram.addFigure(GLPolygon(coordinatesTranslator, drawableFigure))
        }
        // An outline needs both a non-transparent outline color and a width above zero.
        if (Color.alpha(drawableFigure.outlineColor) != 0 && drawableFigure.outlineWidth > 0) {
            polygonsOutlinesProgram.addFigure(
                GLLine(coordinatesTranslator, drawableFigure)
            )
        }
    }

    private fun addLine(
        drawableFigure: DrawableLine, coordinatesTranslator: CoordinatesTranslator
    ) {
        linesProgram.addFigure(GLLine(coordinatesTranslator, drawableFigure))
    }

    private fun addCircle(
        drawableFigure: DrawableCircle, coordinatesTranslator: CoordinatesTranslator
    ) {
        // The circle is turned into a polygon once, and the outline reuses that geometry; alpha >
        // 0 acts the same as != 0 because alpha ranges from 0 to 255.
        val figure = GLPolygon(coordinatesTranslator, drawableFigure)
        if (Color.alpha(drawableFigure.color) > 0) {
            polygonsProgram.addFigure(figure)
        }
        if (Color.alpha(drawableFigure.outlineColor) > 0 && drawableFigure.outlineWidth > 0) {
            polygonsOutlinesProgram.addFigure(
                GLLine(
                    figure,
                    drawableFigure.outlineColor,
                    drawableFigure.outlineWidth
                )
            )
        }
    }

    /**
     * Figure ids are not tracked per program, so every program is asked to remove the id.
     */
    override fun remove(id: String) {
        forEachProgram { it.removeFigure(id) }
    }

    override fun registerTexture(
        bitmapTexture: BitmapTexture
    ) {
        // Each bitmap texture gets its own icon program, which receives the cached modifiers
        // before it is added to the renderer.
        val program = GLIconProgram(mapViewController)
        program.priority = maxProgramPriority
        modifiersList?.let { program.setModifiers(it) }
        iconPrograms[bitmapTexture.id] = ProgramWithBitmapTexture(program, bitmapTexture)
        mapViewController.renderer.addLayers(program)
        // The upload is deferred through the surface view's event queue. The bitmap is recycled
        // right after setTexture, so setTexture must finish with it before it returns.
        mapViewController.surfaceView.queueEvent {
            val bitmap = bitmapTexture.getNewBitmap()
            program.setTexture(bitmap)
            bitmap.recycle()
        }
    }

    override fun registerTexture(
        remoteTexture: RemoteTexture
    ) {
        // The program is given the URL and loads the remote texture itself once the queued event
        // runs.
        val program = GLIconRemoteProgram(mapViewController, context, remoteTexture.url)
        program.priority = maxProgramPriority
        modifiersList?.let { program.setModifiers(it) }
        iconPrograms[remoteTexture.id] = ProgramWithRemoteTexure(program)
        mapViewController.renderer.addLayers(program)
        mapViewController.surfaceView.queueEvent {
            program.loadRemoteTexture()
        }
    }

    override fun removeTexture(id: String) {
        // For a known id, removes the program from the renderer, destroys it, then drops the
        // entry; an unknown id does nothing.
        iconPrograms[id]?.apply {
            iconPrograms[id]?.program.let {
                mapViewController.renderer.removeLayer(it)
                it?.onDestroy()
            }
            iconPrograms.remove(id)
        }
    }

    override fun applyModifications(modificationsCollection: ModificationsCollection) {
        // Cached so that programs set up later get the same modifiers; each existing program gets
        // the result of its own build() call.
        modifiersList = modificationsCollection.build()
        forEachProgram { it.setModifiers(modificationsCollection.build()) }
    }

    /**
     * Each program's figures are cleared before it is destroyed. Icon entries are dropped, but the
     * four fixed programs stay as fields.
     */
    override fun onDestroy(surfaceView: GLRendererSurfaceView) {
        forEachProgram {
            it.setFigures()
            it.onDestroy()
        }
        iconPrograms.clear()
    }

    override fun setVisible(visible: Boolean) {
        this.visible.set(visible)
        forEachProgram { it.setVisible(visible) }
    }

    /**
     * Coordinates are converted to world space once. Ids are collected per program in
     * forEachProgram order without removing duplicates, and figures with a null id are skipped.
     */
    override fun getFiguresAt(coordinates: Coordinates): List<String> {
        val coordinatesTranslator = mapViewController.coordinatesTranslator
        val point = coordinatesTranslator.coordinatesToWorld(coordinates)
        val foundFigures = mutableListOf<String>()
        forEachProgram { program ->
            program.getFiguresAt<TransformationModifier.TransformableFigure>(point.x, point.y).forEach { figure ->
                figure.id?.let { foundFigures.add(it) }
            }
        }
        return foundFigures
    }

    /**
     * The fixed programs come first in a set order, then the icon programs in the map's iteration
     * order.
     */
    private fun forEachProgram(action: (GLProgramModifable<out TransformationModifier.TransformableFigure>) -> Unit) {
        action(polygonsProgram)
        action(polygonsOutlinesProgram)
        action(linesProgram)
        action(labelsProgram)
        iconPrograms.values.forEach {
            action(it.program)
        }
    }

}
