/*
 * A GeoJSON position, read from a JSON number array by its Deserializer.
 */
package com.galrivo.android.common.model.map.geojson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.io.Serializable

/**
 * A GeoJSON position, written as [longitude, latitude].
 */
@JsonDeserialize(using = GeoCoordinates.Deserializer::class)
data class GeoCoordinates(val longitude: Double, val latitude: Double) : Serializable {

    class Deserializer : JsonDeserializer<GeoCoordinates>() {
        override fun deserialize(p: JsonParser, ctxt: DeserializationContext): GeoCoordinates {
            // Index 0 is longitude and index 1 is latitude, so [10.0, 50.0] gives longitude 10.0.
            // A third value such as altitude is dropped, and an array shorter than two throws.
            val values = p.readValueAs(DoubleArray::class.java)
            return GeoCoordinates(values[0], values[1])
        }
    }
}
