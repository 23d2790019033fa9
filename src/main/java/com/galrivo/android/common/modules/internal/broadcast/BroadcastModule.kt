package com.galrivo.android.common.modules.internal.broadcast

import com.galrivo.android.common.modules.broadcast.network.NetworkConnectionStateReceiver

/**
 * Base contract for broadcast module that contains receivers
 */
interface BroadcastModule {

    /**
     * Receiver that will be called on network state changes
     */
    val networkConnectionStateReceiver: NetworkConnectionStateReceiver

}
