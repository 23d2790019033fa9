/*
 * Exposes the location module's custom proximity events to SDK callers: add and remove go straight
 * to the shared ProximityEventsHandler, and its event stream is delivered to listeners on the
 * main-thread scheduler.
 */
package com.galrivo.android.location.modules.sdk.controller.instance

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.extensions.toAction1Group
import com.galrivo.android.common.sdk.listeners.group.Action1Group
import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEvent
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.proximity.foreground.ProximityEventsHandler
import com.galrivo.android.location.sdk.controller.instance.CustomProximityEventsController

class CustomProximityEventsControllerImpl : CustomProximityEventsController {
    private val proximityEventsHandler: ProximityEventsHandler = LocationFactory.getInstance().proximityEventsHandler
    /**
     * Built once per instance, and share lets every listener of the group use one upstream
     * subscription instead of one each.
     */
    private val onEvent: Action1Group<GalrivoProximityEvent> = proximityEventsHandler.customProximityEvents
        .observeOn(CommonFactory.getInstance().mainThreadScheduler)
        .share()
        .toAction1Group()

    override fun add(event: GalrivoProximityEvent) = proximityEventsHandler.add(event)
    override fun remove(eventId: String) = proximityEventsHandler.remove(eventId)
    override fun onEvent(): Action1Group<GalrivoProximityEvent> = onEvent
}
