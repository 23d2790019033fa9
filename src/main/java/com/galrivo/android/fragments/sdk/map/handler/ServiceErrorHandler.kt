package com.galrivo.android.fragments.sdk.map.handler

/**
 * Handles service errors during location service initialization.
 */
interface ServiceErrorHandler {

    /**
     * Called when BLE is not supported.
     * @param wasCalledBefore True if method was called before.
     */
    fun onBleNotSupported(wasCalledBefore: Boolean)

    /**
     * Location GPS method should ask for enabling geolocation.
     */
    fun onLocationDisabled()

    /**
     * Bluetooth method should ask for enabling Bluetooth.
     */
    fun onBluetoothDisabled()

    /**
     * Method ask for accepting permissions.
     */
    fun onMissingPermissions(permissions: Array<String>)
}
