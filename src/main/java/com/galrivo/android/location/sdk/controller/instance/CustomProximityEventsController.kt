/*
 * Declares adding proximity events, removing one by its event id, and a listener group for events.
 */
package com.galrivo.android.location.sdk.controller.instance

import com.galrivo.android.common.sdk.listeners.group.Action1Group
import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEvent

interface CustomProximityEventsController {
    fun add(event: GalrivoProximityEvent)
    fun remove(eventId: String)
    fun onEvent(): Action1Group<GalrivoProximityEvent>
}
