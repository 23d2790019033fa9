package com.galrivo.android.fragments.modules.settings

internal interface SettingsModule {

    /**
     * What the map fragment remembers between its runs.
     */
    val galrivoMapFragmentSettings: GalrivoMapFragmentSettings
}
