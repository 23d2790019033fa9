/*
 * Acts as a zero-argument function that returns the location upload manager, resolved through
 * LocationFactory on each call and not stored in this object.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.proximity.tracking.location.LocationUploadManager

internal object ForegroundPositioningServiceLocationUploadManagerClosure2 : () -> LocationUploadManager {
    override fun invoke(): LocationUploadManager {
        return LocationFactory.getInstance().locationUploadManager
    }
}
