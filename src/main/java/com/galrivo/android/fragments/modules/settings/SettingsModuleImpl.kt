/*
 * Supplies the map fragment's settings from a SharedPreferencesStorage named
 * "galrivo-map-fragment", opened on the context held by CommonFactory.instance and created through
 * provideSingleton.
 */
package com.galrivo.android.fragments.modules.settings

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.sdk.tools.settings.source.SharedPreferencesStorage

internal class SettingsModuleImpl : SettingsModule {

    override val galrivoMapFragmentSettings: GalrivoMapFragmentSettings by provideSingleton {
        GalrivoMapFragmentSettings(SharedPreferencesStorage(CommonFactory.instance.context, "galrivo-map-fragment"))
    }
}
