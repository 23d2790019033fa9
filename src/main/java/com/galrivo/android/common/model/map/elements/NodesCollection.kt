/*
 * Wraps an optional list of nodes; Jackson builds instances through the custom deserializer named
 * on the class instead of its default field-by-field binding.
 */
package com.galrivo.android.common.model.map.elements

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.galrivo.android.common.model.Node
import com.galrivo.android.common.modules.internal.network.types.FeatureCollectionToNodesCollectionDeserializer

@JsonDeserialize(using = FeatureCollectionToNodesCollectionDeserializer::class)
class NodesCollection(
    @JsonProperty("nodes") val nodes: List<Node>? = null
)
