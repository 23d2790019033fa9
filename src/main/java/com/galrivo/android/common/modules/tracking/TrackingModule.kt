/*
 * Exposes the event tracker that the module provides.
 */
package com.galrivo.android.common.modules.tracking

interface TrackingModule {
    val eventTracker: EventTracker
}
