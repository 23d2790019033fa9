/*
 * Read-only view of a building: its id, optional name, description and address, and its maps.
 */
package com.galrivo.android.common.sdk.model

interface GalrivoBuilding {

    val uuid: String

    val name: String?

    val description: String?

    val street: String?

    val city: String?

    val maps: List<GalrivoObjectId>
}
