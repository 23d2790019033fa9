/*
 * A GeoJSON Feature. Its properties default to an empty Properties object when the JSON omits
 * them, and geometry may be null.
 */
package com.galrivo.android.common.model.map.geojson

import com.galrivo.android.common.model.map.elements.Properties

class Feature : GeoJsonObject() {
    var id: String? = null
    var properties: Properties = Properties()
    var geometry: GeoJsonObject? = null

    override fun toString() = "Feature{id=$id, properties=$properties, geometry=$geometry}"
}
