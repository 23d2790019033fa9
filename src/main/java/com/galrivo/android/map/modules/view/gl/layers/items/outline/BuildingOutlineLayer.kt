/*
 * Abstract layer type whose implementations receive indoor building polygons and draw them as
 * building outlines.
 */
package com.galrivo.android.map.modules.view.gl.layers.items.outline

import com.galrivo.android.common.model.map.elements.IndoorPolygon
import com.galrivo.android.map.modules.view.gl.layers.items.Layer

abstract class BuildingOutlineLayer : Layer() {
    abstract fun renderBuildingOutline(buildingOutlines: List<IndoorPolygon>)
}
