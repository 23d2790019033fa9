/*
 * Root of the GeoJSON classes. Jackson reads the "type" field and builds the subclass registered
 * under that name, so "Polygon" builds Polygon. The optional crs and bbox fields are shared by all
 * of them.
 */
package com.galrivo.android.common.model.map.geojson

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.io.Serializable

/**
 * Base of the GeoJSON objects, told apart by their "type".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes(
    JsonSubTypes.Type(Feature::class, name = "Feature"),
    JsonSubTypes.Type(FeatureCollection::class, name = "FeatureCollection"),
    JsonSubTypes.Type(Point::class, name = "Point"),
    JsonSubTypes.Type(LineString::class, name = "LineString"),
    JsonSubTypes.Type(Polygon::class, name = "Polygon")
)
abstract class GeoJsonObject : Serializable {
    var crs: Crs? = null
    var bbox: DoubleArray? = null
}
