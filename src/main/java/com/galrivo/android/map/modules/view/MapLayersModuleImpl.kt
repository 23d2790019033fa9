/*
 * Implements the layer factories by constructing the matching Impl class around the controller
 * passed in; nothing is cached, so every call returns a new object with its own state, and the
 * concrete class for each kind is chosen only here.
 */
package com.galrivo.android.map.modules.view

import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.modules.view.gl.layers.LayersCollection
import com.galrivo.android.map.modules.view.gl.layers.LayersCollectionImpl
import com.galrivo.android.map.modules.view.gl.layers.items.icons.IconsLayer
import com.galrivo.android.map.modules.view.gl.layers.items.icons.IconsLayerImpl
import com.galrivo.android.map.modules.view.gl.layers.items.outline.BuildingOutlineLayer
import com.galrivo.android.map.modules.view.gl.layers.items.outline.BuildingOutlineLayerImpl
import com.galrivo.android.map.modules.view.gl.layers.items.paths.NavigationPathsLayer
import com.galrivo.android.map.modules.view.gl.layers.items.paths.NavigationPathsLayerImpl
import com.galrivo.android.map.modules.view.gl.layers.items.position.PositionLayer
import com.galrivo.android.map.modules.view.gl.layers.items.position.PositionLayerImpl
import com.galrivo.android.map.modules.view.gl.layers.items.rooms.RoomsLayer
import com.galrivo.android.map.modules.view.gl.layers.items.rooms.RoomsLayerImpl
import com.galrivo.android.map.modules.view.gl.layers.items.selection.SelectionLayer
import com.galrivo.android.map.modules.view.gl.layers.items.selection.SelectionLayerImpl

/**
 * Holds no fields, so one instance can serve any number of map views.
 */
class MapLayersModuleImpl : MapLayersModule {

    override fun getLayersCollection(mapViewController: GLMapViewController): LayersCollection =
        LayersCollectionImpl(mapViewController)

    override fun getRoomsLayer(mapViewController: GLMapViewController): RoomsLayer = RoomsLayerImpl(mapViewController)

    override fun getBuildingOutlineLayer(mapViewController: GLMapViewController): BuildingOutlineLayer =
        BuildingOutlineLayerImpl(mapViewController)

    /**
     * IconsLayerImpl starts with an empty program list; icons exist only after renderIcons has
     * been given a sprite converter and map data.
     */
    override fun getIconsLayer(mapViewController: GLMapViewController): IconsLayer = IconsLayerImpl(mapViewController)

    override fun getPositionLayer(mapViewController: GLMapViewController): PositionLayer =
        PositionLayerImpl(mapViewController)

    override fun getNavigationPathsLayer(mapViewController: GLMapViewController): NavigationPathsLayer =
        NavigationPathsLayerImpl(mapViewController)

    /**
     * SelectionLayerImpl creates its fill and outline programs in onInit, so its getPrograms is
     * empty until the layer has been initialised.
     */
    override fun getSelectionLayer(mapViewController: GLMapViewController): SelectionLayer =
        SelectionLayerImpl(mapViewController)
}
