/*
 * Identifies a sensor map by optional UUIDs and derives a combined token.
 */
package com.galrivo.android.location.model

data class SensorMapIdentifier(
    val uuid: String? = null,
    val updatedAt: String? = null,
    val buildingUuid: String? = null,
    val mapUuid: String? = null
) {
    /**
     * A null part prints as null, so buildingUuid "b1" alone gives "b1_null".
     */
    val binaryToken get() = "${buildingUuid}_${mapUuid}"
}
