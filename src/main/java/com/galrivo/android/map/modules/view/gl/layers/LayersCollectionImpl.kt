/*
 * Builds the five built-in map layers from MapFactory for one controller and keeps a list of extra
 * layers, each tied to a narrow priority band. init gives every layer a priority band and
 * registers its GL programs with the controller's renderer. invalidate and loadTextures fan out to
 * the same layers. addLayer queues setup of an extra layer on the surface view, and
 * onMapRenderStart tears all extras down.
 */
package com.galrivo.android.map.modules.view.gl.layers

import com.galrivo.android.map.MapFactory
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.modules.view.gl.layers.items.Layer
import com.galrivo.android.map.modules.view.gl.layers.items.icons.IconsLayer
import com.galrivo.android.map.modules.view.gl.layers.items.outline.BuildingOutlineLayer
import com.galrivo.android.map.modules.view.gl.layers.items.paths.NavigationPathsLayer
import com.galrivo.android.map.modules.view.gl.layers.items.position.PositionLayer
import com.galrivo.android.map.modules.view.gl.layers.items.rooms.RoomsLayer
import com.galrivo.android.map.renderer.programs.GLProgram
import com.galrivo.android.map.surface.GLRendererSurfaceView
import java.util.concurrent.CopyOnWriteArrayList

class LayersCollectionImpl(val mapViewController: GLMapViewController) : LayersCollection {

    override val roomsLayer: RoomsLayer = MapFactory.getInstance().getRoomsLayer(mapViewController)
    override val buildingOutlineLayer: BuildingOutlineLayer = MapFactory.getInstance().getBuildingOutlineLayer(mapViewController)
    override val iconsLayer: IconsLayer = MapFactory.getInstance().getIconsLayer(mapViewController)
    override val positionLayer: PositionLayer = MapFactory.getInstance().getPositionLayer(mapViewController)
    override val navigationPathsLayer: NavigationPathsLayer = MapFactory.getInstance().getNavigationPathsLayer(mapViewController)
    /**
     * A copy-on-write list, so the loops in init, invalidate and loadTextures walk a snapshot even
     * if addLayer or onMapRenderStart change it meanwhile.
     */
    private val additionalLayers: MutableList<LayerWithPriority> = CopyOnWriteArrayList()

    override fun init() {
        // Built-in bands are [n, n+0.9] for n = 0..4, which leaves gaps between whole numbers
        // where extra layers can sit.
        buildingOutlineLayer.initAndAdd(0f, 0.9f)
        roomsLayer.initAndAdd(1f, 1.9f)
        navigationPathsLayer.initAndAdd(2f, 2.9f)
        iconsLayer.initAndAdd(3f, 3.9f)
        positionLayer.initAndAdd(4f, 4.9f)

        // add next additional layers with priority
        for (each in additionalLayers) {
            each.layer.initAndAdd(each.minPriority, each.maxPriority)
        }
    }

    override fun invalidate() {
        buildingOutlineLayer.onInvalidate()
        roomsLayer.onInvalidate()
        navigationPathsLayer.onInvalidate()
        iconsLayer.onInvalidate()
        positionLayer.onInvalidate()
        // invalidate additional layers
        for (each in additionalLayers) {
            each.layer.onInvalidate()
        }
    }

    /**
     * Splits the band evenly across the layer's programs after onInit and onInvalidate. For 1f to
     * 1.9f with three programs the step is 0.3, giving 1.0, 1.3 and 1.6, so the upper bound is
     * never assigned. A layer with no programs returns before dividing by zero.
     */
    private fun Layer.initAndAdd(layerPriorityRangeFrom: Float, layerPriorityRangeTo: Float) {
        onInit(layerPriorityRangeFrom, layerPriorityRangeTo)
        onInvalidate()
        val layers: List<GLProgram<*>> = getPrograms()
        if (layers.isEmpty()) return
        val range = (layerPriorityRangeTo - layerPriorityRangeFrom) / layers.size
        for (i in layers.indices) {
            val program = layers.getOrNull(i)?.apply {
                priority = layerPriorityRangeFrom + i * range
            } ?: continue
            mapViewController.renderer.addLayers(program)
        }
    }

    /**
     * Of the built-in layers, only rooms and icons get textures loaded here.
     */
    override fun loadTextures(surfaceView: GLRendererSurfaceView) {
        roomsLayer.onLoadTextures(surfaceView)
        iconsLayer.onLoadTextures(surfaceView)
        for (each in additionalLayers) {
            each.layer.onLoadTextures(surfaceView)
        }
    }


    /**
     * For each extra layer, every program is removed from the renderer before onDestroy gets the
     * controller's surface view. Clearing the list afterwards means a later init adds only the
     * built-in layers.
     */
    override fun onMapRenderStart() {
        val surfaceView = mapViewController.surfaceView
        for (each in additionalLayers) {
            each.layer.run {
                val layerPrograms: List<GLProgram<*>> = getPrograms()
                for (i in layerPrograms.indices) {
                    layerPrograms.getOrNull(i)?.let { mapViewController.renderer.removeLayer(it) }
                }
                onDestroy(surfaceView)
            }
        }
        additionalLayers.clear()
    }

    override fun addLayer(layer: Layer, priority: Float): LayersCollection {
        val each = LayerWithPriority(layer, priority)
        additionalLayers.add(each)
        // Setup runs later through queueEvent, while the layer is already listed for invalidate
        // and loadTextures.
        mapViewController.surfaceView.queueEvent {
            each.layer.initAndAdd(each.minPriority, each.maxPriority)
        }
        return this
    }

    // helper class for storing info about additional layers
    class LayerWithPriority(val layer: Layer, priority: Float) {
        val minPriority: Float
        val maxPriority: Float

        init {
            // The band starts at the given priority and is PRIORITY_RANGE wide; for example, 5f
            // gives 5.0 to 5.00001.
            minPriority = if (priority < Float.MAX_VALUE) priority else priority - PRIORITY_RANGE
            maxPriority = minPriority + PRIORITY_RANGE
        }

        companion object {
            /**
             * Shared by all instances and settable only inside this class. Its small width lets a
             * layer at 0.95 fit between the outline band ending at 0.9 and the rooms band starting
             * at 1.
             */
            var PRIORITY_RANGE = 0.00001f
                private set
        }
    }
}
