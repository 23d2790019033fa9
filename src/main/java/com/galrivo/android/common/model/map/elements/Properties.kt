/*
 * Carries the optional attributes of an indoor map element as read from JSON, with custom
 * deserializers for the tag set and the label position.
 */
package com.galrivo.android.common.model.map.elements

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.galrivo.android.common.modules.internal.network.types.LatLonToCoordinatesDeserializer
import com.galrivo.android.common.modules.internal.network.types.TagsDeserializer
import com.galrivo.android.common.sdk.model.Coordinates
import java.util.ArrayList

/**
 * Every field defaults to null, so Properties() is a valid empty value; as a data class, equality
 * and hash cover all nine fields, and tags land in a Set, so repeated tags collapse to one.
 */
data class Properties(
    @JsonProperty("indoorObject") val indoorObject: String? = null,
    @JsonProperty("indoorObjectType") val indoorObjectType: String? = null,
    @JsonProperty("indoorObjectTags")
    @JsonDeserialize(using = TagsDeserializer::class)
    val indoorObjectTags: Set<String>? = null,
    @JsonProperty("indoorObjectName") val indoorObjectName: String? = null,
    @JsonProperty("indoorObjectId") val indoorObjectId: String? = null,
    @JsonProperty("indoorObjectImageId") val indoorObjectImageId: String? = null,
    @JsonProperty("indoorObjectLabelPosition")
    @JsonDeserialize(using = LatLonToCoordinatesDeserializer::class)
    val indoorObjectLabelPosition: Coordinates? = null,
    @JsonProperty("id") val id: Long? = null,
    @JsonProperty("neighbours") val neighbours: ArrayList<Long>? = null
)
