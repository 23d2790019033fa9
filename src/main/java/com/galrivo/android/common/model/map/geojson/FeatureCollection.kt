/*
 * A GeoJSON FeatureCollection; features stays empty unless the JSON supplies them.
 */
package com.galrivo.android.common.model.map.geojson

class FeatureCollection : GeoJsonObject() {
    var features: List<Feature> = ArrayList()
}
