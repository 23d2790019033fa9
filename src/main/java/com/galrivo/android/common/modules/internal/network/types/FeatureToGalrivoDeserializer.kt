/*
 * Converts one GeoJSON Feature into an indoor object chosen by its geometry: a Polygon gives
 * IndoorPolygon, a LineString gives Path, and a Point gives IndoorMarker. getFromFeature does the
 * work and throws InvalidIndoorObjectException for a missing or unsupported geometry. deserialize,
 * used when Jackson reads a single feature, turns that exception into a null result.
 * FeatureCollectionToIndoorCollectionDeserializer calls getFromFeature directly and catches the
 * exception itself, dropping such features. The geometry converter that computes draw positions
 * and shape coordinates is fetched from CommonFactory's shared instance once, when the
 * deserializer is constructed.
 */
package com.galrivo.android.common.modules.internal.network.types

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.exceptions.InvalidIndoorObjectException
import com.galrivo.android.common.model.BoundingBox
import com.galrivo.android.common.model.map.elements.IndoorMarker
import com.galrivo.android.common.model.map.elements.IndoorObject
import com.galrivo.android.common.model.map.elements.IndoorPolygon
import com.galrivo.android.common.model.map.elements.lines.Path
import com.galrivo.android.common.model.map.geojson.Feature
import com.galrivo.android.common.model.map.geojson.LineString
import com.galrivo.android.common.model.map.geojson.Point
import com.galrivo.android.common.model.map.geojson.Polygon

/**
 * This class takes [Feature] as geoJSON object and creates indoor objects from it.
 */
class FeatureToGalrivoDeserializer : JsonDeserializer<IndoorObject>() {

    private val geometryConverter = CommonFactory.getInstance().geometryConverter

    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): IndoorObject? {
        val feature = p.readValueAs(Feature::class.java)
        return try {
            getFromFeature(feature)
        } catch (e: InvalidIndoorObjectException) {
            null
        }
    }

    fun getFromFeature(feature: Feature): IndoorObject {

        if (feature.geometry == null) {
            throw InvalidIndoorObjectException("No geometry from galrivo object: $feature")
        }

        // isAssignableFrom also accepts subclasses of Polygon, so any Polygon subtype takes this
        // branch before the LineString and Point checks are tried.
        if (Polygon::class.java.isAssignableFrom(feature.geometry!!.javaClass)) {

            val geometryType = feature.geometry as Polygon
            val properties = feature.properties
            val draw = geometryConverter.getDrawPositionFromGeometry(geometryType)
            val shapeCoordinates = geometryConverter.getShapeCoordinatesListFromGeometry(geometryType)
            val boundingBox = getBoundingBox(feature)
            return IndoorPolygon(properties, draw, shapeCoordinates, boundingBox)

        } else if (LineString::class.java.isAssignableFrom(feature.geometry!!.javaClass)) {

            val geometryType = feature.geometry as LineString
            val properties = feature.properties
            val draw = geometryConverter.getDrawPositionFromGeometry(geometryType)
            val shapeCoordinates = geometryConverter.getShapeCoordinatesListFromGeometry(geometryType)
            val boundingBox = getBoundingBox(feature)
            return Path(properties, draw, shapeCoordinates, boundingBox)

        } else if (Point::class.java.isAssignableFrom(feature.geometry!!.javaClass)) {

            val geometryType = feature.geometry as Point
            val properties = feature.properties
            val boundingBox = getBoundingBox(feature)
            // A marker gets only a draw position; unlike polygons and paths, no shape coordinate
            // list is computed for it.
            val draw = geometryConverter.getDrawPositionFromGeometry(geometryType)
            return IndoorMarker(properties, boundingBox, draw)

        } else {
            // Any other geometry type, for example a MultiPolygon if the model has one, ends up
            // here and is skipped by the callers that catch this exception.
            throw InvalidIndoorObjectException("Unknown geometry type for feature: $feature")
        }
    }

    /**
     * This method gets bounding box from given [feature].
     */
    internal fun getBoundingBox(feature: Feature): BoundingBox? {
        // A feature without a bbox gets a null bounding box rather than an exception, so the
        // object is still built.
        val bbox = feature.bbox ?: return null
        return BoundingBox(bbox)
    }

    /**
     * Checks if given [feature] has the indoor object property set to "yes".
     */
    fun isIndoorObject(feature: Feature): Boolean {
        // Returns true only when the property equals "yes" exactly. A null property gives false,
        // and so do other values such as "Yes" or "no".
        return feature.properties.indoorObject?.equals(INDOOR_OBJECT_YES) ?: false
    }

    companion object {

        /**
         * Value of the indoor object property marking a feature as indoor object.
         */
        private const val INDOOR_OBJECT_YES = "yes"
    }
}
