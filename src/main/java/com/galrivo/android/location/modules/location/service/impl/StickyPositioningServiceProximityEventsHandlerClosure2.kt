/*
 * Supplier that reads the proximity events handler from the LocationFactory singleton on every
 * call instead of keeping a reference.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.proximity.foreground.ProximityEventsHandler

internal object StickyPositioningServiceProximityEventsHandlerClosure2 : () -> ProximityEventsHandler {
    override fun invoke() =
        LocationFactory.instance.proximityEventsHandler
}
