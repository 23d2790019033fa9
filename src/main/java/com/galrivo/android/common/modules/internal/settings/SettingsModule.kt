/*
 * Declares the internal contract that exposes visitor settings to other modules.
 */
package com.galrivo.android.common.modules.internal.settings

import com.galrivo.android.common.modules.settings.visitor.VisitorSettings

internal interface SettingsModule {

    val visitorSettings: VisitorSettings
}
