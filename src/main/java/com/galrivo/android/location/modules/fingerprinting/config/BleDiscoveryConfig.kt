/*
 * Holds BLE scan settings, defaulting to immediate reporting, balanced scan mode and aggressive
 * matching.
 */
package com.galrivo.android.location.modules.fingerprinting.config

import android.bluetooth.le.ScanSettings

data class BleDiscoveryConfig(
    val scanReportDelay: Long = 0L,
    val scanMode: Int = ScanSettings.SCAN_MODE_BALANCED,
    val matchMode: Int = ScanSettings.MATCH_MODE_AGGRESSIVE
)
