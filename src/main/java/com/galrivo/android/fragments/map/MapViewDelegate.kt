/*
 * Wraps a MapView so its owner is told when a map load starts, completes or fails, while clients
 * still see a full MapView. The init block installs listeners on the wrapped view that first call
 * the constructor callbacks and then this wrapper's own listener. Clients should set listeners on
 * this wrapper, because setting them on the wrapped view would replace the wrapper's listeners.
 */
package com.galrivo.android.fragments.map

import com.galrivo.android.common.extensions.delegated
import com.galrivo.android.common.sdk.listeners.generic.Action0
import com.galrivo.android.common.sdk.listeners.generic.Action1
import com.galrivo.android.common.sdk.model.GalrivoMap
import com.galrivo.android.map.sdk.view.MapView

internal class MapViewDelegate(
    private val originalMapView: MapView,
    private val onMapLoadStarted: () -> Unit,
    onMapLoad: (map: GalrivoMap) -> Unit,
    onMapLoadFailed: () -> Unit
) : MapView {
    override val selection by delegated(originalMapView::selection)
    override val touch by delegated(originalMapView::touch)
    override val navigation by delegated(originalMapView::navigation)
    override val position by delegated(originalMapView::position)
    override val camera by delegated(originalMapView::camera)
    override val marker by delegated(originalMapView::marker)
    override val display by delegated(originalMapView::display)
    /**
     * These are stored here, not on the wrapped view. The installed listeners read them at each
     * event, so assigning them later still takes effect.
     */
    override var onMapLoadCompletedListener: Action1<in GalrivoMap>? = null
    override var onMapLoadFailedListener: Action0? = null
    override val calibration = CalibrationControllerDelegate(
        originalMapView.calibration,
        originalMapView.camera
    )

    init {
        originalMapView.apply {
            // The constructor callback runs before the client listener, so the owner sees the
            // loaded map first.
            onMapLoadCompletedListener = Action1 {
                onMapLoad(it)
                this@MapViewDelegate.onMapLoadCompletedListener?.onAction(it)
            }
            onMapLoadFailedListener = Action0 {
                onMapLoadFailed()
                this@MapViewDelegate.onMapLoadFailedListener?.onAction()
            }
        }
    }

    override fun currentMap(): GalrivoMap? = originalMapView.currentMap()

    override fun load(buildingUUID: String, mapUUID: String) {
        // This is called before delegating, so the start notice comes before any completion or
        // failure the wrapped view reports, even a synchronous one.
        onMapLoadStarted()
        originalMapView.load(buildingUUID, mapUUID)
    }
}
