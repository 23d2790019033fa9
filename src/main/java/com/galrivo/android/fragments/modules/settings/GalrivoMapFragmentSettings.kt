package com.galrivo.android.fragments.modules.settings

import com.galrivo.android.common.sdk.tools.settings.Settings
import com.galrivo.android.common.sdk.tools.settings.source.SettingsStorage

/**
 * The map the fragment showed last, and whether it already said that BLE is not supported.
 */
internal class GalrivoMapFragmentSettings(settingsStorage: SettingsStorage) : Settings(settingsStorage) {
    val lastBuildingUuid = StringEntry("last-building-uuid")
    val lastMapUuid = StringEntry("last-map-uuid")
    val bleNotSupportedCalled = BooleanEntry("ble-not-supported-called")
}
