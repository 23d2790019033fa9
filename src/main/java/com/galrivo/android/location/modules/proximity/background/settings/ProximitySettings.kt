/*
 * Declares the persisted proximity settings entries, each stored through the SettingsStorage
 * handed to Settings.
 */
package com.galrivo.android.location.modules.proximity.background.settings

import com.galrivo.android.common.sdk.tools.settings.Settings
import com.galrivo.android.common.sdk.tools.settings.source.SettingsStorage

class ProximitySettings(settingsStorage: SettingsStorage) : Settings(settingsStorage) {
    val backgroundEnabled = BooleanEntry("background-enabled")
    /**
     * Identifiers of dashboard regions the last checked position was inside, rewritten by
     * ProximityEventsHandlerImpl.
     */
    val activeRegions = StringSetEntry("active-regions")
    val beaconRegex = StringEntry("beacon-regex")
}
