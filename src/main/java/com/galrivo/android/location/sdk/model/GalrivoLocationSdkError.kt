/*
 * Sealed so that a when over these errors can be exhaustive; only MissingPermission carries data,
 * the permission string.
 */
package com.galrivo.android.location.sdk.model

/**
 * Errors that the positioning service reports.
 */
sealed class GalrivoLocationSdkError {
    object BleNotSupported : GalrivoLocationSdkError()
    object BluetoothDisabled : GalrivoLocationSdkError()
    object LocationDisabled : GalrivoLocationSdkError()
    object UnableToFetchData : GalrivoLocationSdkError()
    object NoRadioMaps : GalrivoLocationSdkError()
    data class MissingPermission(val permission: String) : GalrivoLocationSdkError()
}
