package com.galrivo.android.map.modules.view.controller

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.model.map.MapData
import com.galrivo.android.common.model.position.Position
import com.galrivo.android.common.sdk.listeners.generic.Action0
import com.galrivo.android.common.sdk.listeners.generic.Action1
import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.common.sdk.model.GalrivoMap
import com.galrivo.android.common.sdk.model.toGalrivoMap
import com.galrivo.android.map.MapFactory
import com.galrivo.android.map.model.MapLoadResult
import com.galrivo.android.map.modules.view.gl.layers.items.Layer
import com.galrivo.android.map.sdk.listeners.OnObjectSelectedListener
import com.galrivo.android.map.sdk.view.MapView
import com.galrivo.android.map.utils.coordinates.CoordinatesTranslator

/**
 * Controls one map view: loads the maps, keeps the map shown and the listeners, and hands out the view's controllers.
 */
abstract class MapViewController {

    abstract val selection: MapView.SelectionController
    abstract val calibration: MapView.CalibrationController
    abstract val touch: MapView.TouchController
    abstract val navigation: MapView.NavigationController
    abstract val camera: MapView.CameraController
    abstract val position: MapView.PositionController
    abstract val marker: MapView.MarkerController
    abstract val display: MapView.DisplayController

    /**
     * Translates the coordinates of the map shown to the map space and back.
     */
    @get:JvmName("coordinatesTranslator")
    val coordinatesTranslator: CoordinatesTranslator = MapFactory.getInstance().coordinatesTranslator

    fun getCoordinatesTranslator() = coordinatesTranslator

    var currentMapData: MapData? = null

    var lastKnownPosition: Position? = null

    var onObjectSelectedListener: OnObjectSelectedListener? = null

    var onClickListener: Action1<Coordinates>? = null
    var onZoomListener: Action0? = null
    var onMoveListener: Action0? = null
    var onRotateListener: Action0? = null

    var onMapLoadCompletedListener: Action1<GalrivoMap>? = null
    var onMapLoadFailedListener: Action0? = null

    private var logo: ImageView? = null

    /**
     * The "powered by" logo shown over the map.
     */
    val logoView: ImageView?
        get() = logo

    fun setLogoView(logoView: ImageView) {
        logo = logoView
    }

    abstract fun loadMap(buildingUUID: String, mapUUID: String, revisionUuid: String?)

    fun loadMap(buildingUUID: String, mapUUID: String) = loadMap(buildingUUID, mapUUID, null)

    abstract fun getView(context: Context): View

    abstract fun isMapLoaded(): Boolean

    abstract fun loadMapForPosition(position: Position)

    abstract fun isOnCurrentMap(position: Position): Boolean

    abstract fun addLayer(layer: Layer, priority: Float): MapViewController

    abstract fun stop()

    /**
     * Tells the listener, on the main thread, that the map of [mapLoadResult] is shown.
     */
    protected fun passOnMapLoadCompletedToListener(mapLoadResult: MapLoadResult) {
        val map = mapLoadResult.mapData.toGalrivoMap()
        CommonFactory.getInstance().uiExecutor.execute { onMapLoadCompletedListener?.onAction(map) }
    }

    /**
     * Tells the listener, on the main thread, that the map could not be loaded.
     */
    protected fun passOnMapLoadFailedToListener() {
        CommonFactory.getInstance().uiExecutor.execute { onMapLoadFailedListener?.onAction() }
    }
}
