/*
 * Turns position updates into ENTER and EXIT proximity events for two separate groups: events
 * synced from the dashboard and custom events added at runtime. Each position is tested against
 * every event's figure and its building and map. Only a move into or out of a region is reported,
 * and only when the event's trigger matches that direction. Dashboard membership is read from and
 * written back to ProximitySettings on each check, while custom membership lives only in memory.
 * Both streams call the SDK's background listeners on the main thread.
 */
package com.galrivo.android.location.modules.proximity.foreground

import android.content.Context

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.model.ProximityEvent
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.ungroupItems
import com.galrivo.android.common.sdk.model.GalrivoPosition
import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEvent
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.sdk.GalrivoLocationSdk

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class ProximityEventsHandlerImpl(
        internal val context: Context
) : ProximityEventsHandler {
    private val proximitySettings = LocationFactory.getInstance().proximitySettings

    // proximity events synced from the dashboard
    private val events = CopyOnWriteArraySet<GalrivoProximityEvent>()
    // custom Proximity Events added by the user
    private val customEvents = ConcurrentHashMap<String, GalrivoProximityEvent>()

    /**
     * Identifiers of custom events the last checked position was inside; the in-memory counterpart
     * of the activeRegions setting.
     */
    private val activeCustomRegions = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    override fun syncDashboardEvents(collection: Collection<ProximityEvent>) {
        // Replaces rather than merges, so events absent from the new collection are no longer
        // checked.
        events.clear()
        events.addAll(collection.map { it.asGalrivoProximityEvent() })
    }

    /**
     * map runs getCustomProximityEventsToTrigger once per emitted position, before observeOn, and
     * each call advances the membership state. ungroupItems then emits the resulting list item by
     * item.
     */
    override val customProximityEvents: Observable<GalrivoProximityEvent> =
            LocationFactory.getInstance().positionChanges
                    .map { getCustomProximityEventsToTrigger(it) }
                    .ungroupItems()
                    .observeOn(CommonFactory.getInstance().mainThreadScheduler)
                    .doOnNext {
                        GalrivoLocationSdk.background().customProximityEventListener?.onEvent(
                                it, GalrivoProximityEvent.Source.FOREGROUND
                        )
                    }.share()


    /**
     * Same pipeline over dashboard events; any direct call to getDashboardProximityEventsToTrigger
     * also rewrites activeRegions, so a stream check that follows at the same position sees no
     * transition.
     */
    override val dashboardProximityEvents: Observable<GalrivoProximityEvent> =
            LocationFactory.getInstance().positionChanges
                    .map { getDashboardProximityEventsToTrigger(it) }
                    .ungroupItems()
                    .observeOn(CommonFactory.getInstance().mainThreadScheduler)
                    .doOnNext {
                        GalrivoLocationSdk.background().dashboardProximityEventListener?.onEvent(
                                it, GalrivoProximityEvent.Source.FOREGROUND
                        )
                    }.share()

    override fun add(range: GalrivoProximityEvent) {
        // An equal identifier replaces the stored event, and any membership already recorded for
        // that identifier stays.
        customEvents[range.identifier] = range
    }

    override fun remove(rangeId: String) {
        // Only the event is dropped; its identifier in activeCustomRegions is left as it is.
        customEvents.remove(rangeId)
    }

    override fun getDashboardProximityEventsToTrigger(currentPosition: GalrivoPosition): List<GalrivoProximityEvent> {
        // A missing setting gives an empty mutable copy, so the first check reports every matching
        // ENTER region as newly entered.
        val activeRegions = proximitySettings.activeRegions
                .getOrDefault(null)
                ?.toMutableSet() ?: hashSetOf()

        val regionsToAdd = hashSetOf<GalrivoProximityEvent>()
        val regionsToRemove = hashSetOf<GalrivoProximityEvent>()

        for (event in this.events) {
            val positionInsideFigure = event.contains(currentPosition.coordinates)
            val isEventForBuilding = event.isForBuildingAndMap(currentPosition.buildingUuid, currentPosition.mapUuid)
            // Inside requires both the figure and the same building and map. Example: active {A},
            // position inside A and B gives B to add. If the next position is inside only B, A
            // goes to regionsToRemove.
            if (positionInsideFigure && isEventForBuilding) {
                if (!activeRegions.contains(event.identifier)) {
                    regionsToAdd += event
                }
            } else {
                if (activeRegions.contains(event.identifier)) {
                    regionsToRemove += event
                }
            }
        }

        // Membership changes on every transition whatever the trigger, so an EXIT-trigger region
        // is still tracked while the position is inside it.
        activeRegions.addAll(regionsToAdd.map { it.identifier })
        activeRegions.removeAll(regionsToRemove.map { it.identifier })

        // An ENTER-trigger event fires on entry only and an EXIT-trigger event on exit only.
        val enteredRegions = regionsToAdd.filter { it.trigger == GalrivoProximityEvent.Trigger.ENTER }
        val exitRegions = regionsToRemove.filter { it.trigger == GalrivoProximityEvent.Trigger.EXIT }
        // Entries come before exits; order within each group follows hash-set iteration.
        val proximityEvents = listOf<GalrivoProximityEvent>() + enteredRegions + exitRegions
        // Written back after every check, even when nothing changed.
        proximitySettings.activeRegions.set(activeRegions)
        return proximityEvents
    }

    override fun getCustomProximityEventsToTrigger(currentPosition: GalrivoPosition): List<GalrivoProximityEvent> {

        val regionsToAdd = hashSetOf<GalrivoProximityEvent>()
        val regionsToRemove = hashSetOf<GalrivoProximityEvent>()

        // Iteration over the concurrent map is weakly consistent, so events added or removed
        // during the loop may or may not be seen.
        for (event in this.customEvents.values) {
            val positionInsideFigure = event.contains(currentPosition.coordinates)
            val isEventForBuilding = event.isForBuildingAndMap(currentPosition.buildingUuid, currentPosition.mapUuid)
            if (positionInsideFigure && isEventForBuilding) {
                if (!activeCustomRegions.contains(event.identifier)) {
                    regionsToAdd += event
                }
            } else {
                if (activeCustomRegions.contains(event.identifier)) {
                    regionsToRemove += event
                }
            }
        }

        // Same transition rules as the dashboard check, but the state is kept only in this
        // instance.
        activeCustomRegions.addAll(regionsToAdd.map { it.identifier })
        activeCustomRegions.removeAll(regionsToRemove.map { it.identifier })

        val enteredRegions = regionsToAdd.filter { it.trigger == GalrivoProximityEvent.Trigger.ENTER }
        val exitRegions = regionsToRemove.filter { it.trigger == GalrivoProximityEvent.Trigger.EXIT }
        return listOf<GalrivoProximityEvent>() + enteredRegions + exitRegions
    }
}
