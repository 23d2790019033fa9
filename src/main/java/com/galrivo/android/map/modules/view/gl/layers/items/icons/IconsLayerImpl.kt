/*
 * Rebuilds the icon programs on each renderIcons: the old programs leave the renderer and are
 * destroyed, objects with icons are spread over the sprite sheets the converter returns, and the
 * new programs get priorities inside the bounds kept from onInit before being added and starting
 * their texture downloads; onLoadTextures starts those downloads again.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.icons

import com.galrivo.android.common.model.map.MapData
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.modules.view.gl.program.GLIconRemoteProgram
import com.galrivo.android.map.modules.view.gl.sprites.SpriteCollectionProgramConverter
import com.galrivo.android.map.renderer.figures.icon.GLIcon
import com.galrivo.android.map.renderer.programs.GLProgram
import com.galrivo.android.map.renderer.programs.applyPriorities
import com.galrivo.android.map.renderer.programs.modifiers.NoRotationModifier
import com.galrivo.android.map.surface.GLRendererSurfaceView

/**
 * Draws the icon of each object of the map that has one, with one program for each sprite sheet.
 */
class IconsLayerImpl(val mapViewController: GLMapViewController) : IconsLayer() {

    /**
     * Replaced as a whole by each renderIcons, and empty before the first, so getPrograms gives
     * nothing to draw until then.
     */
    private var programs: List<GLIconRemoteProgram> = emptyList()
    private var minProgramPriority = 0f
    private var maxProgramPriority = 0f

    override fun getPrograms(): List<GLProgram<*>> = programs

    override fun onInit(minProgramPriority: Float, maxProgramPriority: Float) {
        this.minProgramPriority = minProgramPriority
        this.maxProgramPriority = maxProgramPriority
    }

    override fun onLoadTextures(surfaceView: GLRendererSurfaceView) {
        programs.forEach { it.loadRemoteTexture() }
    }

    override fun renderIcons(
        surfaceView: GLRendererSurfaceView,
        spriteCollectionProgramConverter: SpriteCollectionProgramConverter,
        mapData: MapData
    ) {
        // Removing the previous programs first keeps a second render from leaving the old icons
        // drawn beside the new ones.
        programs.forEach {
            mapViewController.renderer.removeLayer(it)
            it.onDestroy()
        }
        val translator = mapViewController.coordinatesTranslator
        val size = mapViewController.mapViewConfig.iconSize
        val objects = mapData.osm?.objects.orEmpty().filter { it.hasIcon }
        val sheets = spriteCollectionProgramConverter.convert()
        sheets.forEach { (program, sprites) ->
            program.addModifier(NoRotationModifier())
            // An object whose iconId is not on this sheet gives null and is skipped, so each
            // program holds only the icons its sheet can draw.
            program.setFigures(objects.mapNotNull { indoorObject ->
                sprites.getSprite(indoorObject.iconId)?.let {
                    GLIcon(indoorObject.id, size, size, it.rectScaled, translator.coordinatesToWorld(indoorObject.labelPosition))
                }
            })
        }
        programs = sheets.map { it.first }
        programs.applyPriorities(minProgramPriority, maxProgramPriority) {
            mapViewController.renderer.addLayers(it)
        }
        programs.forEach { it.loadRemoteTexture() }
    }
}
