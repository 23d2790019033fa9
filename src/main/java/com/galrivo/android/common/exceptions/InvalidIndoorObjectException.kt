package com.galrivo.android.common.exceptions

/**
 * Thrown when a map feature can't be turned into an indoor object.
 */
class InvalidIndoorObjectException(message: String) : Exception(message)
