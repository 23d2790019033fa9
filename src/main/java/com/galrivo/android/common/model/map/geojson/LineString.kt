/*
 * A GeoJSON LineString holding its positions in order; the list is empty unless the JSON supplies
 * them.
 */
package com.galrivo.android.common.model.map.geojson

class LineString : GeoJsonObject() {
    var coordinates: List<GeoCoordinates> = ArrayList()
}
