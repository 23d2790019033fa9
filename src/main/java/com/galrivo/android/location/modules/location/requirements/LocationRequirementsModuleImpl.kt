/*
 * Builds the requirements helper through provideSingleton, passing the context held by
 * CommonFactory's instance.
 */
package com.galrivo.android.location.modules.location.requirements

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provideSingleton

class LocationRequirementsModuleImpl : LocationRequirementsModule {
    override val locationReqirementsHelper: LocationRequirementsHelper by provideSingleton {
        // On construction the helper also fetches its permission, bluetooth and location
        // collaborators from CommonFactory and LocationFactory.
        LocationRequirementsHelperImpl(CommonFactory.getInstance().context)
    }
}
