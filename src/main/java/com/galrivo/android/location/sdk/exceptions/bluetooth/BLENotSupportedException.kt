package com.galrivo.android.location.sdk.exceptions.bluetooth

/**
 * Thrown when the device does not support Bluetooth Low Energy.
 */
class BLENotSupportedException : Exception("Bluetooth Low Energy is not supported")
