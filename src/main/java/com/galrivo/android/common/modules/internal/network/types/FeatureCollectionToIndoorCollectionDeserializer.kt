package com.galrivo.android.common.modules.internal.network.types

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.galrivo.android.common.exceptions.InvalidIndoorObjectException
import com.galrivo.android.common.model.BoundingBox
import com.galrivo.android.common.model.map.elements.IndoorCollection
import com.galrivo.android.common.model.map.elements.IndoorObject
import com.galrivo.android.common.model.map.geojson.FeatureCollection

/**
 * This class takes [FeatureCollection] as geoJSON object containing multiple
 * other geoJSON objects and creates [IndoorCollection] holding multiple
 * types of indoor objects.
 */
class FeatureCollectionToIndoorCollectionDeserializer : JsonDeserializer<IndoorCollection>() {

    /**
     * This is used to convert single feature object into is representation
     * in indoor objects (like [IndoorMarker] etc.)
     */
    private var featureToGalrivoDeserializer = FeatureToGalrivoDeserializer()

    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): IndoorCollection {
        // The whole collection is bound first, so its bounds and its features are read from the
        // same object.
        val featureCollection = p.readValueAs(FeatureCollection::class.java)
        return IndoorCollection(getBounds(featureCollection),
                getFromFeatureCollection(featureCollection))
    }

    /**
     * Null when the collection has no bbox, so the IndoorCollection then has no bounds.
     */
    private fun getBounds(featureCollection: FeatureCollection)
            = featureCollection.bbox?.let { BoundingBox(it) }

    fun getFromFeatureCollection(featureCollection: FeatureCollection): List<IndoorObject> {
        // A feature that throws InvalidIndoorObjectException is dropped silently, and any other
        // exception propagates. A null feature list gives an empty list.
        return featureCollection.features?.mapNotNull {
            try {
                featureToGalrivoDeserializer.getFromFeature(it)
            } catch (e: InvalidIndoorObjectException) {
                null
            }
        } ?: mutableListOf()
    }
}
