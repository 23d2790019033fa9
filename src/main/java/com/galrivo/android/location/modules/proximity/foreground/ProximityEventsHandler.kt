/*
 * Contract for holding dashboard-synced and user-added proximity events and deciding which of them
 * fire at a position. It offers this both as observable streams and as direct per-position calls.
 */
package com.galrivo.android.location.modules.proximity.foreground

import com.galrivo.android.common.model.ProximityEvent
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.sdk.model.GalrivoPosition
import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEvent

interface ProximityEventsHandler {
    val dashboardProximityEvents: Observable<GalrivoProximityEvent>
    val customProximityEvents: Observable<GalrivoProximityEvent>
    fun syncDashboardEvents(collection: Collection<ProximityEvent>)
    fun getDashboardProximityEventsToTrigger(currentPosition: GalrivoPosition): List<GalrivoProximityEvent>
    fun getCustomProximityEventsToTrigger(currentPosition: GalrivoPosition): List<GalrivoProximityEvent>
    /**
     * Registers a user-defined event; remove takes that event's identifier.
     */
    fun add(range: GalrivoProximityEvent)
    fun remove(rangeId: String)
}
