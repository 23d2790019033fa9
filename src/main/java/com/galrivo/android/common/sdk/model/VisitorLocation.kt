package com.galrivo.android.common.sdk.model

/**
 * The last location uploaded for a visitor.
 */
data class VisitorLocation(val visitorUuid: String, val mapUuid: String, val latitude: Double, val longitude: Double)
