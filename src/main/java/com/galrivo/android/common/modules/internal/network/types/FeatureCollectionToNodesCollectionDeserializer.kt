/*
 * Reads a GeoJSON FeatureCollection from the parser and turns its point features into Node objects
 * carrying coordinates, an id and neighbour ids, wrapped in a NodesCollection. deserialize reads
 * the collection, the private extension walks its features, and getNodeFromFeature checks each one
 * and throws the private InvalidNodeException when data is missing. The loop catches that
 * exception, so a bad feature is dropped instead of failing the whole read.
 */
package com.galrivo.android.common.modules.internal.network.types

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.galrivo.android.common.model.Node
import com.galrivo.android.common.model.map.elements.NodesCollection
import com.galrivo.android.common.model.map.geojson.Feature
import com.galrivo.android.common.model.map.geojson.FeatureCollection
import com.galrivo.android.common.model.map.geojson.GeoCoordinates
import com.galrivo.android.common.model.map.geojson.Point
import com.galrivo.android.common.sdk.model.Coordinates

class FeatureCollectionToNodesCollectionDeserializer : JsonDeserializer<NodesCollection>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): NodesCollection {
        val fc = p.readValueAs<FeatureCollection>(FeatureCollection::class.java)
        return NodesCollection(fc.getFromFeatureCollection())
    }

    private fun FeatureCollection.getFromFeatureCollection(): List<Node> {
        // Capacity is the feature count, the most nodes there can be, since skipped features add
        // nothing.
        val nodes = ArrayList<Node>(features.size)

        for (f in features) {
            try {
                nodes.add(getNodeFromFeature(f))
            } catch (e: InvalidNodeException) {
                //ignore
            }
        }

        return nodes
    }

    private fun getNodeFromFeature(feature: Feature): Node {

        val properties = feature.properties ?: throw InvalidNodeException()
        if (properties.id == null) throw InvalidNodeException()

        // Only Point geometry can become a node; lines and polygons are rejected here and skipped
        // by the caller.
        if (feature.geometry == null || feature.geometry !is Point) throw InvalidNodeException()
        val geoCoordinates = (feature.geometry as Point).coordinates
        val coordinates = geoCoordinates?.toGalrivoCoordinates() ?: throw InvalidNodeException()
        // The id is converted with toLong(), and a missing neighbours list becomes an empty list,
        // so a Node always gets a non-null list.
        return Node(coordinates, properties.id.toLong(),
                properties.neighbours ?: emptyList<Long>())
    }

    private fun GeoCoordinates.toGalrivoCoordinates(): Coordinates {
        return Coordinates(latitude, longitude)
    }

    /**
     * Thrown when data is invalid.
     */
    private inner class InvalidNodeException : Exception()

}
