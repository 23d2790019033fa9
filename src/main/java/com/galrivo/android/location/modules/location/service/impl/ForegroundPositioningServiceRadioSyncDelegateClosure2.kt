/*
 * Acts as a zero-argument function that hands out the RadioSync from LocationFactory, looking it
 * up again whenever it is invoked.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.location.synchronisation.radio.RadioSync

internal object ForegroundPositioningServiceRadioSyncDelegateClosure2 : () -> RadioSync {
    override fun invoke(): RadioSync {
        return LocationFactory.getInstance().radioSync
    }
}
