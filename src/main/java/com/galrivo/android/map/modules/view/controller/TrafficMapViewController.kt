/*
 * Loads a building map and its sprite sheets, toggles the watermark for each loaded map, and lets
 * indoor objects be selected by position or by id. newMapLoad combines the map request and the
 * sprite-sheet request into one MapLoadResult. When the map has loaded, onMapLoaded runs the base
 * handling first, then sets the watermark and clears any old selection. Selection highlights
 * polygons in the rooms layer, looks up objects in currentMapData, and leaves the listener to
 * decide whether an object can be selected.
 */
package com.galrivo.android.map.modules.view.controller

import android.content.Context
import android.view.View
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.extensions.delegated
import com.galrivo.android.common.model.icons.sprites.SpriteSheet
import com.galrivo.android.common.model.map.BuildingMapAndRevision
import com.galrivo.android.common.model.map.MapData
import com.galrivo.android.common.model.map.elements.IndoorObject
import com.galrivo.android.common.modules.internal.network.api.BuildingsApi
import com.galrivo.android.common.modules.internal.network.api.LogosApi
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.map.MapFactory
import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.model.MapLoadResult
import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.renderer.figures.GLPolygon
import com.galrivo.android.map.sdk.listeners.OnObjectSelectedListener
import com.galrivo.android.map.sdk.view.MapView

internal class TrafficMapViewController(context: Context, mapViewConfig: MapViewConfigInterface) :
    GLMapViewController(context, mapViewConfig) {

    override val selection: MapView.SelectionController = SelectionControllerImpl()

    private val watermarkControl = MapFactory.getInstance().watermarkControl
    private val buildingsApi: BuildingsApi = CommonFactory.getInstance().buildingsApi
    private val logosApi: LogosApi = CommonFactory.getInstance().logosApi

    override fun onMapLoaded(mapLoadResult: MapLoadResult) {
        super.onMapLoaded(mapLoadResult)
        switchWatermarkVisibility(mapLoadResult.mapData)
        // Clears the previous map's highlight and fires onSelectionCleared on the listener, if one
        // is set.
        selection.deselect()
    }

    private fun switchWatermarkVisibility(mapData: MapData) {
        val mapUuid = mapData.uuid
        setWatermarkVisible(watermarkControl.isWatemarkVisible(mapData.tag, mapUuid))
    }

    private fun setWatermarkVisible(visible: Boolean) {
        logoView?.run {
            // The visibility change is posted to the view's message queue, and logoView is read
            // again when it runs, since it may have changed by then.
            post {
                logoView?.visibility = when (visible) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
            }
        }
    }

    override fun newMapLoad(buildingMapAndRevision: BuildingMapAndRevision): Observable<MapLoadResult> {
        // combineLatest emits only after both sources have emitted. A later emission from either
        // one rebuilds the result with the other's latest value.
        return getMap(buildingMapAndRevision).combineLatest(getSpriteSheets()) { mapData, spriteSheets ->
            MapLoadResult(buildingMapAndRevision, mapData, spriteSheets)
        }
    }

    private fun getMap(buildingMapAndRevision: BuildingMapAndRevision): Observable<MapData> {
        return buildingsApi.getMap(
            buildingMapAndRevision.buildingUUID,
            buildingMapAndRevision.mapUUID
        )
    }

    private fun getSpriteSheets(): Observable<List<SpriteSheet>> {
        return logosApi.getSpriteSheet(SPRITE_SIZE_PX)
    }

    inner class SelectionControllerImpl : MapView.SelectionController {
        // Backed by the controller's own listener property
        override var onObjectSelectedListener: OnObjectSelectedListener? by delegated(this@TrafficMapViewController::onObjectSelectedListener)

        override fun selectObjectAt(latitude: Double, longitude: Double, callListener: Boolean) {
            // Converts geographic coordinates to world units so they can be hit-tested against the
            // rendered polygons.
            val position = coordinatesTranslator.coordinatesToWorld(Coordinates(latitude, longitude))
            val selectedList = layers.roomsLayer.getObjectsAt(renderer, position.x, position.y)
            val selected = getObjectToSelect(selectedList)
            // The highlight is applied even when callListener is false.
            selected?.let { layers.roomsLayer.selectObject(it.id) }
            if (callListener) {
                passSelectionToListener(selected)
            }
        }

        /**
         * Smallest area comes first, so a room inside a larger zone wins: with hits of area 50 and
         * 200, the 50 one is tried first. Polygons with no matching object in the map data are
         * dropped.
         */
        private fun getObjectToSelect(selectedList: List<GLPolygon>) = selectedList
            .sortedBy { it.area }
            .mapNotNull { getObjectById(it.id) }
            .let { findFirstThatCanBeSelected(it) }

        override fun selectObject(id: String, callListener: Boolean) {
            // An unknown id does nothing: no highlight and no callback.
            getObjectById(id)?.let {
                layers.roomsLayer.selectObject(id)
                if (callListener) {
                    passSelectionToListener(it)
                }
            }
        }

        override fun deselect() {
            layers.roomsLayer.clearSelection()
            onObjectSelectedListener?.onSelectionCleared()
        }

        /**
         * A null result or a missing listener both end in deselect, which clears any highlight
         * just set.
         */
        private fun passSelectionToListener(selected: IndoorObject?) {
            if (selected == null) {
                deselect()
            } else {
                if (onObjectSelectedListener == null) {
                    deselect()
                } else {
                    onObjectSelectedListener?.onObjectSelected(selected)
                }
            }
        }

        private fun getObjectById(id: String): IndoorObject? {
            // Linear scan by indoorObjectId; returns null when no map data is loaded.
            return currentMapData?.osm?.objects?.firstOrNull { it.properties?.indoorObjectId == id }
        }

        private fun findFirstThatCanBeSelected(
            selectedObjects: List<IndoorObject>
        ): IndoorObject? =
            selectedObjects.firstOrNull {
                // With no listener the comparison is false, so nothing can be picked by position
                // until a listener is set.
                onObjectSelectedListener?.canObjectBeSelected(it) == true
            }
    }
}
