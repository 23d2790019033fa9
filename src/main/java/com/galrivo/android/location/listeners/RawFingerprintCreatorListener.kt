/*
 * Reports scan steps as unique-device counts, and finished fingerprints as a binary string plus
 * that count.
 */
package com.galrivo.android.location.listeners

interface RawFingerprintCreatorListener {

    fun onFingerprintCreated(rawFingerprint: RawFingerprint)

    fun onFingerprintScanStep(uniqueDevicesCount: Int)

    data class RawFingerprint(
        val binary: String,
        val uniqueDevicesCount: Int
    )
}
