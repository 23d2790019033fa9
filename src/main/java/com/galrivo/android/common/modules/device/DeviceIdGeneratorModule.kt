/*
 * Declares a read-only deviceUuid string that implementations supply to callers.
 */
package com.galrivo.android.common.modules.device

interface DeviceIdGeneratorModule {
    val deviceUuid: String
}
