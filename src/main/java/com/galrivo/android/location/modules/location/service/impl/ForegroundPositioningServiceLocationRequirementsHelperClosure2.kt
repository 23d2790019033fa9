/*
 * Acts as a zero-argument function that yields the location requirements helper, fetched from
 * LocationFactory.getInstance() each time invoke runs and never held in this object.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.location.requirements.LocationRequirementsHelper

internal object ForegroundPositioningServiceLocationRequirementsHelperClosure2 : () -> LocationRequirementsHelper {
    override fun invoke(): LocationRequirementsHelper {
        return LocationFactory.getInstance().locationReqirementsHelper
    }
}
