/*
 * Forwards SDK tracking events to the shared event tracker.
 */
package com.galrivo.android.common.modules.sdk.controller

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.modules.tracking.EventTracker
import com.galrivo.android.common.modules.tracking.events.GalrivoTrackingEvent
import com.galrivo.android.common.sdk.controller.EventTrackingController

internal class EventTrackingControllerImpl : EventTrackingController {
    /**
     * Every event is queued with the type key "events", whatever its concrete kind.
     */
    override fun track(event: GalrivoTrackingEvent) = CommonFactory.instance.eventTracker.add(EventTracker.Event(typeKey = "events", eventObject = event))
}
