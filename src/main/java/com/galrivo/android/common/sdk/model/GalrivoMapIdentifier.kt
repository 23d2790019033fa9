/*
 * Pairs a building UUID with a map UUID to name one map.
 */
package com.galrivo.android.common.sdk.model

data class GalrivoMapIdentifier(val buildingUuid: String, val mapUuid: String)
