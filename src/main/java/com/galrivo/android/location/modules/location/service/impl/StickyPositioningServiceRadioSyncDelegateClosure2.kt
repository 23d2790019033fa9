/*
 * Supplier that reads the radio sync from the LocationFactory singleton each time it is invoked
 * instead of storing it.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.location.synchronisation.radio.RadioSync

internal object StickyPositioningServiceRadioSyncDelegateClosure2 : () -> RadioSync {
    override fun invoke() = LocationFactory.instance.radioSync
}
