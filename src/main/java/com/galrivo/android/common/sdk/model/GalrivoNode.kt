/*
 * A path node with an id, coordinates and the ids of neighbouring nodes.
 */
package com.galrivo.android.common.sdk.model

interface GalrivoNode {

    val id: Long

    val coordinates: Coordinates

    val neighbours: Collection<Long>
}
