/*
 * Hands out a new TrafficMapViewController, built with the common factory's context, for each map
 * view configuration, and a watermark control held by provideSingleton.
 */
package com.galrivo.android.map.modules.view

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.modules.view.controller.MapViewController
import com.galrivo.android.map.modules.view.controller.TrafficMapViewController
import com.galrivo.android.map.modules.view.watemark.TrafficWatermarkControl
import com.galrivo.android.map.modules.view.watemark.WatermarkControl

class MapViewModuleImpl : MapViewModule {

    /**
     * Each call yields a separate controller, so the shown map, last position and listeners set on
     * one are not seen by another.
     */
    override fun getMapViewController(mapViewConfig: MapViewConfigInterface): MapViewController =
        TrafficMapViewController(CommonFactory.getInstance().context, mapViewConfig)

    override val watermarkControl: WatermarkControl by provideSingleton { TrafficWatermarkControl() }
}
