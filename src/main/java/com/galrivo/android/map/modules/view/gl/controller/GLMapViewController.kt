/*
 * Drives an OpenGL map view by starting map loads, storing the loaded map data and drawing it
 * through a layer collection on the GL surface's event queue. A load result flows from newMapLoad
 * through onMapLoaded into a pending slot. That slot is drawn only after the surface-ready
 * callback has run, so whichever of the two arrives last triggers the draw. The map-loaded flag is
 * cleared when each draw starts and set again when it ends. The controller objects below receive
 * this instance and act on it.
 */
package com.galrivo.android.map.modules.view.gl.controller

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.view.View
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.model.map.BuildingMapAndRevision
import com.galrivo.android.common.model.map.MapData
import com.galrivo.android.common.model.map.elements.IndoorPolygon
import com.galrivo.android.common.model.position.Position
import com.galrivo.android.common.modules.routing.beans.Routing
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.disposable.CompositeDisposable
import com.galrivo.android.common.reactive.disposable.Disposable
import com.galrivo.android.common.sdk.listeners.generic.Action0
import com.galrivo.android.common.sdk.listeners.generic.Action1
import com.galrivo.android.map.MapFactory
import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.model.MapLoadResult
import com.galrivo.android.map.modules.view.controller.MapViewController
import com.galrivo.android.map.modules.view.gl.controller.control.CalibrationControllerImpl
import com.galrivo.android.map.modules.view.gl.controller.control.CameraControllerImpl
import com.galrivo.android.map.modules.view.gl.controller.control.DisplayControllerImpl
import com.galrivo.android.map.modules.view.gl.controller.control.MarkerControllerImpl
import com.galrivo.android.map.modules.view.gl.controller.control.NavigationControllerImpl
import com.galrivo.android.map.modules.view.gl.controller.control.PositionControllerImpl
import com.galrivo.android.map.modules.view.gl.controller.control.TouchControllerImpl
import com.galrivo.android.map.modules.view.gl.layers.LayersCollection
import com.galrivo.android.map.modules.view.gl.layers.items.Layer
import com.galrivo.android.map.modules.view.gl.sprites.SpriteCollectionProgramConverter
import com.galrivo.android.map.renderer.GLRenderer
import com.galrivo.android.map.sdk.view.MapView
import com.galrivo.android.map.surface.GLRendererSurfaceView
import com.galrivo.android.map.surface.GLRendererSurfaceViewImpl
import java.util.concurrent.atomic.AtomicBoolean

abstract class GLMapViewController(
    protected val context: Context,
    val mapViewConfig: MapViewConfigInterface
) : MapViewController() {

    val SPRITE_SIZE_PX = 128

    val routing: Routing = CommonFactory.getInstance().routing

    /**
     * Holds a map with OSM data that is waiting to be drawn; it is cleared as soon as a draw
     * starts.
     */
    private var pendingMapData: MapData? = null

    /**
     * The surface callbacks set up in initSurfaceView and initRenderer both call into this
     * collection.
     */
    val layers: LayersCollection = MapFactory.getInstance().getLayersCollection(this)

    val surfaceView: GLRendererSurfaceView = initSurfaceView()

    /**
     * Must stay below surfaceView, because initRenderer reads surfaceView.renderer, which would
     * not be set yet if this line ran first.
     */
    val renderer: GLRenderer = initRenderer()

    override val calibration: MapView.CalibrationController = CalibrationControllerImpl(this)

    override val touch: MapView.TouchController = TouchControllerImpl(this)

    override val navigation: MapView.NavigationController = NavigationControllerImpl(this)

    override val camera: MapView.CameraController = CameraControllerImpl(this)

    override val position: MapView.PositionController = PositionControllerImpl(this)

    override val marker: MapView.MarkerController = MarkerControllerImpl(this)

    override val display: MapView.DisplayController = DisplayControllerImpl(this)

    private val isSurfaceReady = AtomicBoolean(false)

    private val mapLoadedState = AtomicBoolean(false)

    /**
     * Last known heading; it is redrawn together with the position whenever a map is rendered.
     */
    var lastHeading: Float? = null

    private var mapLoadSubscription: Disposable? = null

    private var compositeDisposable = CompositeDisposable()

    private fun initSurfaceView(): GLRendererSurfaceView {
        // Layers are set up before the ready flag is raised, so a pending map is never drawn into
        // uninitialized layers; any map that arrived earlier is drawn right after.
        return GLRendererSurfaceViewImpl(this, context, object : Action0 {
            override fun onAction() {
                initLayers()
                isSurfaceReady.set(true)
                renderPendingMap()
            }
        })
    }

    private fun initRenderer(): GLRenderer {
        val renderer = surfaceView.renderer
        // Runs on every surface change and reloads the layer textures for the surface.
        renderer.onSurfaceChangedListener = object : Action1<Point> {
            override fun onAction(arg1: Point) {
                layers.loadTextures(surfaceView)
            }
        }
        return renderer
    }

    override fun loadMap(buildingUUID: String, mapUUID: String, revisionUuid: String?) {
        loadMap(BuildingMapAndRevision(buildingUUID, mapUUID, revisionUuid))
    }

    protected abstract fun newMapLoad(params: BuildingMapAndRevision): Observable<MapLoadResult>

    private fun loadMap(params: BuildingMapAndRevision) {
        // Cancels any earlier load, so an older result cannot overwrite a newer map.
        mapLoadSubscription?.dispose()

        mapLoadSubscription = newMapLoad(params)
            .doOnNext {
                onMapLoaded(it)
            }
            .doOnError {
                passOnMapLoadFailedToListener()
            }
            .retryOnInternetConnection(context)
            .subscribe()
            .addTo(compositeDisposable)
    }

    protected open fun onMapLoaded(mapLoadResult: MapLoadResult) {
        val mapData = mapLoadResult.mapData

        // Bounds and routing nodes are set before currentMapData, so coordinate translation and
        // routing already match the new map when it is drawn.
        mapData.osm?.bounds?.let { coordinatesTranslator.initBoundingBox(it) }

        mapData.paths?.nodes?.let { routing.setNodes(it) }

        currentMapData = mapData

        renderCurrentMap()

        val spriteCollectionProgramConverter = SpriteCollectionProgramConverter(
            this,
            mapLoadResult.spriteSheets
        )

        // Queued after the render event from renderCurrentMap, so icons are drawn on the GL thread
        // after the map itself. The completion listener is also called here, and is not called at
        // all if no map is current by then.
        surfaceView.queueEvent {
            currentMapData?.let { currentMapData ->
                layers.iconsLayer.renderIcons(
                    surfaceView = surfaceView,
                    spriteCollectionProgramConverter = spriteCollectionProgramConverter,
                    mapData = currentMapData
                )
                passOnMapLoadCompletedToListener(mapLoadResult)
            }
        }
    }

    private fun initLayers() {
        layers.init()
    }

    fun renderCurrentMap() {
        surfaceView.queueEvent {
            currentMapData?.let { render(it) }
        }
    }

    private fun render(mapData: MapData?) {
        // Maps without OSM data are ignored, so nothing new is drawn for them.
        if (mapData?.osm != null) {
            pendingMapData = mapData
            renderPendingMap()
        }
    }

    private fun renderPendingMap() {
        // Reached from both render and the surface-ready callback, and draws only when a map and
        // the surface are both present. Clearing pendingMapData first keeps the same map from
        // being drawn twice.
        if (pendingMapData != null && isSurfaceReady.get()) {
            val mapData = pendingMapData
            pendingMapData = null
            mapLoadedState.set(false)
            mapData?.let {
                onMapRender(it)
            }
        }
    }

    private fun onMapRender(mapData: MapData) {
        mapData.osm?.let { osm ->
            layers.onMapRenderStart()

            mapData.outline?.let { outline ->
                layers.buildingOutlineLayer.renderBuildingOutline(
                    outline.objects?.filterIsInstance<IndoorPolygon>() ?: emptyList()
                )
            }

            layers.roomsLayer.renderRooms(
                mapData.osm?.objects?.filterIsInstance<IndoorPolygon>() ?: emptyList()
            )

            osm.bounds?.let {
                // World bounds are in meters; for example, a 120 x 80 m area gives PointF(120f,
                // 80f).
                val worldBounds = PointF(it.widthMeters.toFloat(), it.heightMeters.toFloat())
                surfaceView.renderer.resetView(worldBounds)
            }

            // A stored position is drawn only if it is on this building and map, and the heading
            // is drawn only together with it.
            lastKnownPosition?.let {
                if (isOnCurrentMap(it)) {
                    layers.positionLayer.renderPosition(it)

                    lastHeading?.let { heading ->
                        layers.positionLayer.renderHeading(it, heading)
                    }
                }
            }

            // The map is marked loaded only after every layer has been fed, and a redraw is
            // requested after that.
            mapLoadedState.set(true)

            invalidate()
        }
    }

    override fun getView(context: Context): View {
        return surfaceView as View
    }

    override fun isMapLoaded(): Boolean {
        return mapLoadedState.get()
    }

    fun isMapLoading(): Boolean {
        // True while a load subscription exists and has not been disposed.
        return this.mapLoadSubscription != null && this.mapLoadSubscription?.isDisposed() == false
    }

    override fun loadMapForPosition(position: Position) {
        // Only a position on another building or map starts a load.
        if (!isOnCurrentMap(position)) {
            loadMap(position.buildingUuid, position.mapUuid)
        }
    }

    override fun isOnCurrentMap(position: Position): Boolean {
        // Both the building id and the map id must match; matching only one of them is not enough.
        return currentMapData?.building?.uuid == position.buildingUuid
                && currentMapData?.uuid == position.mapUuid
    }

    override fun addLayer(layer: Layer, priority: Float): MapViewController {
        // Returns this so that calls can be chained.
        layers.addLayer(layer, priority)
        return this
    }

    protected fun invalidate() {
        surfaceView.requestRender()
    }

    override fun stop() {
        // Disposing the composite also ends the map load subscription that loadMap added to it.
        compositeDisposable.dispose()
    }
}
