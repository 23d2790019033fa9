/*
 * Declares the single location requirements helper that a module implementation must provide.
 */
package com.galrivo.android.location.modules.location.requirements

interface LocationRequirementsModule {
    val locationReqirementsHelper: LocationRequirementsHelper
}
