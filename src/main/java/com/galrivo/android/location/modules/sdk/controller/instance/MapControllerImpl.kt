/*
 * Reports which building and map the device is on, built from position updates, both as a latest
 * value and as a listener group on the main-thread scheduler.
 */
package com.galrivo.android.location.modules.sdk.controller.instance

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.extensions.toAction1Group
import com.galrivo.android.common.sdk.listeners.group.Action1Group
import com.galrivo.android.common.sdk.model.GalrivoMapIdentifier
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.sdk.controller.instance.MapController

class MapControllerImpl : MapController {
    /**
     * distinctUntilChanged drops an identifier equal to the previous one, so several positions on
     * one map give a single callback until the map changes.
     */
    private val onChange: Action1Group<GalrivoMapIdentifier> = LocationFactory.getInstance().positionChanges
        .map { GalrivoMapIdentifier(it.buildingUuid, it.mapUuid) }
        .distinctUntilChanged()
        .observeOn(CommonFactory.getInstance().mainThreadScheduler)
        .share()
        .toAction1Group()

    /**
     * Returns null when positionBus holds no last position.
     */
    override fun latest(): GalrivoMapIdentifier? = LocationFactory.getInstance().positionBus.last?.let {
        GalrivoMapIdentifier(it.buildingUuid, it.mapUuid)
    }

    override fun onChange(): Action1Group<GalrivoMapIdentifier> = onChange
}
