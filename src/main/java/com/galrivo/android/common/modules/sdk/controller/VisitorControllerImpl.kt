/*
 * Keeps the current visitor in the visitorData setting of CommonFactory's visitorSettings. setup
 * writes it, isSetup checks it, and me reads it back.
 */
package com.galrivo.android.common.modules.sdk.controller

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.sdk.controller.VisitorController
import com.galrivo.android.common.sdk.model.Visitor

class VisitorControllerImpl : VisitorController {

    override fun setup(visitor: Visitor) {
        CommonFactory.instance.visitorSettings.visitorData.set(visitor)
    }

    override fun me(): Visitor? {
        // Gives null until setup has stored a visitor, so callers can tell "no visitor" apart from
        // a default Visitor().
        return CommonFactory.instance.visitorSettings.visitorData.run { if (isSet()) getOrDefault(Visitor()) else null }
    }

    override fun isSetup(): Boolean {
        return CommonFactory.instance.visitorSettings.visitorData.isSet()
    }
}
