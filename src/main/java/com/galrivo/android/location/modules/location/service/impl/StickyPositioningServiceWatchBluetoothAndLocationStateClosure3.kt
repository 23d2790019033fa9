/*
 * Predicate over location state changes that is true only for the Disabled state. Every other
 * state makes it return false.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.location.modules.broadcast.location.LocationStateReceiver

internal object StickyPositioningServiceWatchBluetoothAndLocationStateClosure3 : (LocationStateReceiver.LocationState) -> Boolean {

    override fun invoke(state: LocationStateReceiver.LocationState): Boolean {
        return state is LocationStateReceiver.LocationState.Disabled
    }
}
