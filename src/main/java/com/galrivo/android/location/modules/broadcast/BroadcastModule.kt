/*
 * Gathers the Bluetooth and location state receivers and one DataBus per published kind: errors,
 * service states, positions, and heading, pitch and roll.
 */
package com.galrivo.android.location.modules.broadcast

import com.galrivo.android.common.model.position.Position
import com.galrivo.android.location.modules.broadcast.bluetooth.BluetoothStateReceiver
import com.galrivo.android.location.modules.broadcast.location.LocationStateReceiver
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkError
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState

/**
 * The receivers of system state and the buses on which the positioning services publish.
 */
interface BroadcastModule {
    val bluetoothStateReceiver: BluetoothStateReceiver
    val locationStateReceiver: LocationStateReceiver
    val errorBus: DataBus<GalrivoLocationSdkError>
    val stateBus: DataBus<GalrivoLocationSdkState>
    val positionBus: DataBus<Position>
    /**
     * Heading, pitch and roll share the type DataBus<Float>, so the compiler cannot tell one
     * angle's bus from another's.
     */
    val headingBus: DataBus<Float>
    val pitchBus: DataBus<Float>
    val rollBus: DataBus<Float>
}
