/*
 * Declares a factory for the location-marker shapes: each method takes the map view config and
 * returns either a fill polygon or an outline line for the heading, position or uncertainty
 * marker.
 */
package com.galrivo.android.map.modules.view.elements

import com.galrivo.android.map.config.MapViewConfigInterface
import com.galrivo.android.map.renderer.figures.GLLine
import com.galrivo.android.map.renderer.figures.GLPolygon

interface MapElementsModule {

    fun getHeadingTriangle(mapViewConfig: MapViewConfigInterface): GLPolygon

    fun getPositionIndicator(mapViewConfig: MapViewConfigInterface): GLPolygon

    fun getPositionIndicatorOutline(mapViewConfig: MapViewConfigInterface): GLLine

    fun getUncertaintyIndicator(mapViewConfig: MapViewConfigInterface): GLPolygon

    fun getUncertaintyIndicatorOutline(mapViewConfig: MapViewConfigInterface): GLLine
}
