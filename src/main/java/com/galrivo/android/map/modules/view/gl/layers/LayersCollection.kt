package com.galrivo.android.map.modules.view.gl.layers

import com.galrivo.android.map.modules.view.gl.layers.items.Layer
import com.galrivo.android.map.modules.view.gl.layers.items.icons.IconsLayer
import com.galrivo.android.map.modules.view.gl.layers.items.outline.BuildingOutlineLayer
import com.galrivo.android.map.modules.view.gl.layers.items.paths.NavigationPathsLayer
import com.galrivo.android.map.modules.view.gl.layers.items.position.PositionLayer
import com.galrivo.android.map.modules.view.gl.layers.items.rooms.RoomsLayer
import com.galrivo.android.map.surface.GLRendererSurfaceView

/**
 * Common interface for managing [Layer]s inside single [GLMapViewController].
 *
 * It is aware of each particular layer used in map view (e.g. [iconsLayer], {...})  and also provides methods for
 * adding additional layers.
 *
 * For each of added layer programs are added to [GLMapViewController.renderer] based on layer priorities.
 *
 * Note: Instances of [LayersCollection] are very coupled with instances of [GLMapViewController].
 *
 */
interface LayersCollection {

    /** Layer added to collection in order to render building outline. */
    val buildingOutlineLayer: BuildingOutlineLayer

    /** Layer added to collection in order to render rooms. */
    val roomsLayer: RoomsLayer

    /** Layer added to collection in order to render navigation paths. */
    val navigationPathsLayer: NavigationPathsLayer

    /** Layer added to collection in order to render icons. */
    val iconsLayer: IconsLayer

    /** Layer added to collection in order to render position. */
    val positionLayer: PositionLayer

    /** Adds another [Layer] to collection and defines it's [priority]*/
    fun addLayer(layer: Layer, priority: Float): LayersCollection

    /** Tells all added [Layer] to invalidate. */
    fun invalidate()

    /** Initializes collection. */
    fun init()

    /** Loads layer textures. */
    fun loadTextures(surfaceView: GLRendererSurfaceView)

    /** Removes all additional layers and destroys them. */
    fun onMapRenderStart()
}
