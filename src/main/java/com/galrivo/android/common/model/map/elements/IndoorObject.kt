package com.galrivo.android.common.model.map.elements

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.galrivo.android.common.modules.internal.network.types.FeatureToGalrivoDeserializer
import com.galrivo.android.common.sdk.model.Coordinates
import com.galrivo.android.common.sdk.model.GalrivoObjectParameters

/**
 * An object of a map (room, path, marker) built from a GeoJSON feature and its [properties].
 */
@JsonDeserialize(using = FeatureToGalrivoDeserializer::class)
abstract class IndoorObject internal constructor(val properties: Properties?) : GalrivoObjectParameters {

    /**
     * Where the object's name is shown and where routes to it end.
     */
    val labelPosition: Coordinates
        get() = properties?.indoorObjectLabelPosition ?: centerPoint

    override val id: String
        get() = properties?.indoorObjectId ?: ""

    override val name: String?
        get() = properties?.indoorObjectName

    override val type: String?
        get() = properties?.indoorObjectType

    override val tags: Set<String>
        get() = properties?.indoorObjectTags ?: emptySet()

    override val iconId: String?
        get() = properties?.indoorObjectImageId

    override val hasIcon: Boolean
        get() = iconId != null
}
