/*
 * Supplies visitor settings kept in a shared-preferences storage named galrivo-visitorId, using
 * the application context held by CommonFactory.
 */
package com.galrivo.android.common.modules.internal.settings

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.settings.visitor.VisitorSettings
import com.galrivo.android.common.sdk.tools.settings.source.SharedPreferencesStorage

internal class SettingsModuleImpl : SettingsModule {

    /**
     * The storage and settings are built inside the block handed to provideSingleton, not when
     * this module is constructed.
     */
    override val visitorSettings: VisitorSettings by provideSingleton {
        VisitorSettings(
            SharedPreferencesStorage(CommonFactory.instance.context, "galrivo-visitorId")
        )
    }
}
