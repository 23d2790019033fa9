package com.galrivo.android.fragments.sdk.map

import com.galrivo.android.common.sdk.model.GalrivoMap
import com.galrivo.android.common.sdk.model.GalrivoPosition
import com.galrivo.android.fragments.sdk.map.handler.ServiceErrorHandler
import com.galrivo.android.map.sdk.view.MapView

/**
 * A fragment that shows a map and the position found by the positioning service.
 */
interface MapFragment {

    val mapView: MapView

    /**
     * The last position that the positioning service found, if any.
     */
    val lastKnownPosition: GalrivoPosition?

    /**
     * The map shown, if any.
     */
    val currentMap: GalrivoMap?

    /**
     * Starts the positioning service and shows its positions, with the error handler given before.
     */
    fun startPositioningService() = startPositioningService(null)

    /**
     * Starts the positioning service and shows its positions; its errors go to [newErrorHandler] when given.
     */
    fun startPositioningService(newErrorHandler: ServiceErrorHandler?)

    /**
     * Told, by the fragment's activity, when the fragment has its map view.
     */
    interface OnMapFragmentReadyListener {
        fun onMapFragmentReady(fragment: MapFragment)
    }
}
