/*
 * Stores the registered visitor in the given settings storage through four typed entries, and
 * rememberVisitor writes them together: it turns registration off and saves the visitor's JSON
 * copy, its uuid and its hash code.
 */
package com.galrivo.android.common.modules.settings.visitor

import com.galrivo.android.common.sdk.model.Visitor
import com.galrivo.android.common.sdk.tools.settings.Settings
import com.galrivo.android.common.sdk.tools.settings.source.SettingsStorage

class VisitorSettings(settingsStorage: SettingsStorage) : Settings(settingsStorage) {
    val visitorRegistrationEnabled = BooleanEntry("visitor-registration-enabled")
    val visitorId = StringEntry("visitor-uuid")
    val visitorDataHash = IntEntry("visitor-data-hash")
    val visitorData = JsonEntry("visitor-data", Visitor::class.java)

    fun rememberVisitor(visitor: Visitor) {
        visitorRegistrationEnabled.set(false)
        visitorData.set(visitor)
        // The stored uuid is left unchanged when the visitor has none.
        visitor.uuid?.let {
            visitorId.set(it)
        }
        visitorDataHash.set(visitor.hashCode())
    }
}
