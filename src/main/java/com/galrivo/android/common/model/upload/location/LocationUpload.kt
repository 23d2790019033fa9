package com.galrivo.android.common.model.upload.location

/**
 * A device location as it is sent to event tracking.
 */
data class LocationUpload(val mapUuid: String, val latitude: Double, val longitude: Double)
