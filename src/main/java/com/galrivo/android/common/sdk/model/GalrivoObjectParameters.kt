/*
 * A map object with an id, a tag set, an optional name, type and icon, a list of coordinates, a
 * center point and a point containment test.
 */
package com.galrivo.android.common.sdk.model

interface GalrivoObjectParameters {

    val id: String

    val name: String?

    val type: String?

    val tags: Set<String>

    val hasIcon: Boolean

    val iconId:String?

    fun contains(coordinates: Coordinates): Boolean

    val coordinates: List<Coordinates>

    val centerPoint: Coordinates

}
