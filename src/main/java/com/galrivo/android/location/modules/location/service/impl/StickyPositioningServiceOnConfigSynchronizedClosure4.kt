/*
 * Forwards each proximity event to the background SDK's dashboard proximity listener, tagged with
 * the BACKGROUND source. When no listener is set, the call is skipped and the event is dropped.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEvent
import com.galrivo.android.location.sdk.GalrivoLocationSdk

internal object StickyPositioningServiceOnConfigSynchronizedClosure4 : (GalrivoProximityEvent) -> Unit {
    override fun invoke(proximityEvent: GalrivoProximityEvent) {
        GalrivoLocationSdk.background().dashboardProximityEventListener?.onEvent(
            proximityEvent,
            GalrivoProximityEvent.Source.BACKGROUND
        )
    }
}
