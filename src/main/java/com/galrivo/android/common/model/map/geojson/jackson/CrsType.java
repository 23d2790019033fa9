package com.galrivo.android.common.model.map.geojson.jackson;

/**
 * Kinds of coordinate reference system of a GeoJSON object.
 */
public enum CrsType {
    name, link
}
