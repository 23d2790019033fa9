/*
 * Defines an exception type that adds no fields or behaviour of its own.
 */
package com.galrivo.android.location.modules.location.service.exceptions

/**
 * The no-argument superclass constructor leaves message and cause null.
 */
class MeasurementsDatabaseNotSetException: Exception() {

}
