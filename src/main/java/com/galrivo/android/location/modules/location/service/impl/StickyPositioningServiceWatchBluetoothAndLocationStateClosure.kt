/*
 * Predicate over Bluetooth state changes that is true only for the Disabled state. Every other
 * state makes it return false.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.location.modules.broadcast.bluetooth.BluetoothStateReceiver

internal object StickyPositioningServiceWatchBluetoothAndLocationStateClosure : (BluetoothStateReceiver.BluetoothState) -> Boolean {

    override fun invoke(state: BluetoothStateReceiver.BluetoothState): Boolean {
        return state is BluetoothStateReceiver.BluetoothState.Disabled
    }
}
