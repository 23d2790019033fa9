package com.galrivo.android.common.model.map.elements

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.galrivo.android.common.model.BoundingBox
import com.galrivo.android.common.modules.internal.network.types.FeatureCollectionToIndoorCollectionDeserializer

/**
 * The indoor objects of a GeoJSON feature collection and their bounds.
 */
@JsonDeserialize(using = FeatureCollectionToIndoorCollectionDeserializer::class)
class IndoorCollection(val bounds: BoundingBox?, val objects: List<IndoorObject>)
