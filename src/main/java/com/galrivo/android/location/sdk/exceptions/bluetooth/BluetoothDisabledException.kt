package com.galrivo.android.location.sdk.exceptions.bluetooth

/**
 * Thrown when Bluetooth is turned off.
 */
class BluetoothDisabledException : Exception("Bluetooth is disabled")
