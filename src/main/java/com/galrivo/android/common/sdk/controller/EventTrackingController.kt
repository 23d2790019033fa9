/*
 * Contract for tracking: track takes one GalrivoTrackingEvent and returns nothing to the caller.
 */
package com.galrivo.android.common.sdk.controller

import com.galrivo.android.common.modules.tracking.events.GalrivoTrackingEvent

interface EventTrackingController {
    fun track(event: GalrivoTrackingEvent)
}
