/*
 * A GeoJSON Point whose position stays (0, 0) until the JSON sets it.
 */
package com.galrivo.android.common.model.map.geojson

class Point : GeoJsonObject() {
    var coordinates: GeoCoordinates = GeoCoordinates(0.0, 0.0)
}
