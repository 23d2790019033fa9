/*
 * Gives SDK callers the located position in two ways: latest() reads the last value on the
 * position bus, and onChange() returns a listener group built once per instance. That group is fed
 * by position changes, filtered by map and distance, and delivered on the main thread.
 */
package com.galrivo.android.location.modules.sdk.controller.instance

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.model.position.Position
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.extensions.toAction1Group
import com.galrivo.android.common.sdk.listeners.group.Action1Group
import com.galrivo.android.common.sdk.model.GalrivoPosition
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.sdk.controller.instance.PositionController

class PositionControllerImpl : PositionController {

    private val onChange: Action1Group<Position> =
        LocationFactory.instance.positionChanges
            .distinctUntilMapChangedOrDistance()
            .observeOn(CommonFactory.instance.mainThreadScheduler)
            .share()
            .toAction1Group()

    override fun latest(): GalrivoPosition? {
        return LocationFactory.instance.positionBus.last
    }

    @Suppress("UNCHECKED_CAST")
    override fun onChange(): Action1Group<GalrivoPosition> {
        // The cast is unchecked. Generic types are erased, so nothing is checked or converted at
        // runtime, and listeners receive the same objects the position stream emits.
        return onChange as Action1Group<GalrivoPosition>
    }

    /**
     * The predicate is true when mapUuid differs or the distance exceeds 0.05. For example, a 0.03
     * step on the same map gives false. distinctUntil uses this result to decide which values
     * pass.
     */
    private fun Observable<Position>.distinctUntilMapChangedOrDistance() = distinctUntil { current, next ->
        current.mapUuid != next.mapUuid ||
                current.coordinates.getDistanceTo(next.coordinates) > 0.05
    }
}
