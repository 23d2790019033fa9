package com.galrivo.android.common.model.map.geojson

/**
 * The exterior ring first, then the holes.
 */
class Polygon : GeoJsonObject() {
    var coordinates: List<List<GeoCoordinates>> = ArrayList()
}
