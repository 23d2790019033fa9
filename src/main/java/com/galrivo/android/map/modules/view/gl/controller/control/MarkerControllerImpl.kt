/*
 * Creates a custom marker layer bound to the map controller, registers it with the controller at
 * the given priority and returns it to the caller.
 */
package com.galrivo.android.map.modules.view.gl.controller.control

import com.galrivo.android.map.modules.view.gl.controller.GLMapViewController
import com.galrivo.android.map.modules.view.gl.layers.items.labels.CustomMarkersLayerImpl
import com.galrivo.android.map.sdk.view.MapView
import com.galrivo.android.map.sdk.view.drawable.layers.MarkersLayer

class MarkerControllerImpl(private val controller: GLMapViewController) : MapView.MarkerController {

    /**
     * Priority used by the addLayer overload that takes no arguments.
     */
    private val DEFAULT_LAYER_PRIORITY = 10f

    override fun addLayer(priority: Float): MarkersLayer {
        val customMarkerLayer = CustomMarkersLayerImpl(controller)
        controller.addLayer(customMarkerLayer, priority)

        return customMarkerLayer
    }

    override fun addLayer(): MarkersLayer {
        return addLayer(DEFAULT_LAYER_PRIORITY)
    }
}
