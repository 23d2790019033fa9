/*
 * Backs every receiver and bus of the broadcast module with its own provideSingleton delegate;
 * each bus starts as an empty DataBus whose last value reads null until something is put on it.
 */
package com.galrivo.android.location.modules.broadcast

import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.model.position.Position
import com.galrivo.android.location.modules.broadcast.bluetooth.BluetoothStateReceiver
import com.galrivo.android.location.modules.broadcast.location.LocationStateReceiver
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkError
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState

class BroadcastModuleImpl : BroadcastModule {
    override val bluetoothStateReceiver by provideSingleton { BluetoothStateReceiver() }
    override val locationStateReceiver by provideSingleton { LocationStateReceiver() }
    override val errorBus by provideSingleton { DataBus<GalrivoLocationSdkError>() }
    override val stateBus by provideSingleton { DataBus<GalrivoLocationSdkState>() }
    override val positionBus by provideSingleton { DataBus<Position>() }
    /**
     * Heading, pitch and roll get separate Float buses, so each angle keeps its own last value.
     */
    override val headingBus by provideSingleton { DataBus<Float>() }
    override val pitchBus by provideSingleton { DataBus<Float>() }
    override val rollBus by provideSingleton { DataBus<Float>() }
}
