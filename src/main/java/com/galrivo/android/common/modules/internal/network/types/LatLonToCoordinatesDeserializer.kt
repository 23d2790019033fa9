/*
 * Reads a JSON object as a tree and builds Coordinates from its numeric "lat" and "lon" fields. It
 * returns null when either field is missing or not a number.
 */
package com.galrivo.android.common.modules.internal.network.types

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.TreeNode
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.node.NumericNode
import com.galrivo.android.common.sdk.model.Coordinates

class LatLonToCoordinatesDeserializer : JsonDeserializer<Coordinates>() {
    override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): Coordinates? {
        val codec = jp.codec
        val node = codec.readTree<TreeNode>(jp)
        // The NumericNode cast fails for a quoted value such as "52.1", so that value gives null
        // and is not parsed as text.
        val lat = (node.get("lat") as? NumericNode)?.doubleValue() ?: return null
        val lon = (node.get("lon") as? NumericNode)?.doubleValue() ?: return null
        return Coordinates(lat, lon)
    }
}
