package com.galrivo.android.map.modules.view

import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.modules.view.controller.MapViewController
import com.galrivo.android.map.modules.view.watemark.WatermarkControl

interface MapViewModule {

    /**
     * A new controller for a map view styled by [mapViewConfig].
     */
    fun getMapViewController(mapViewConfig: MapViewConfigInterface): MapViewController

    /**
     * Decides whether a map shows the watermark.
     */
    val watermarkControl: WatermarkControl
}
