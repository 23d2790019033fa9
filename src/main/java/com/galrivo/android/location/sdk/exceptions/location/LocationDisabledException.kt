package com.galrivo.android.location.sdk.exceptions.location

/**
 * Thrown when no location provider is enabled.
 */
class LocationDisabledException : Exception("Location is disabled")
