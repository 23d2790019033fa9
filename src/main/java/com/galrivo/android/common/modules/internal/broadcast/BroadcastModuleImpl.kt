package com.galrivo.android.common.modules.internal.broadcast

import com.galrivo.android.common.factory.provide
import com.galrivo.android.common.modules.broadcast.network.NetworkConnectionStateReceiver

/**
 * Implementation of broadcast module that contains all receivers beans
 */
internal class BroadcastModuleImpl : BroadcastModule {

    override val networkConnectionStateReceiver by provide { NetworkConnectionStateReceiver() }

}
