/*
 * Declares one factory method per GL layer kind of the map view, plus one for the layers
 * collection; each takes the GLMapViewController the layer works with and returns the abstract
 * layer type, so callers never name a concrete class.
 */
package com.galrivo.android.map.modules.view

import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.modules.view.gl.layers.LayersCollection
import com.galrivo.android.map.modules.view.gl.layers.items.icons.IconsLayer
import com.galrivo.android.map.modules.view.gl.layers.items.outline.BuildingOutlineLayer
import com.galrivo.android.map.modules.view.gl.layers.items.paths.NavigationPathsLayer
import com.galrivo.android.map.modules.view.gl.layers.items.position.PositionLayer
import com.galrivo.android.map.modules.view.gl.layers.items.rooms.RoomsLayer
import com.galrivo.android.map.modules.view.gl.layers.items.selection.SelectionLayer

/**
 * New layers of the map view that [mapViewController] controls.
 */
interface MapLayersModule {

    fun getLayersCollection(mapViewController: GLMapViewController): LayersCollection

    fun getRoomsLayer(mapViewController: GLMapViewController): RoomsLayer

    fun getBuildingOutlineLayer(mapViewController: GLMapViewController): BuildingOutlineLayer

    /**
     * IconsLayer adds renderIcons, which needs a sprite converter and map data before any icon is
     * drawn.
     */
    fun getIconsLayer(mapViewController: GLMapViewController): IconsLayer

    fun getPositionLayer(mapViewController: GLMapViewController): PositionLayer

    fun getNavigationPathsLayer(mapViewController: GLMapViewController): NavigationPathsLayer

    /**
     * SelectionLayer adds renderSelectedObject and clearSelection to Layer.
     */
    fun getSelectionLayer(mapViewController: GLMapViewController): SelectionLayer
}
