/*
 * Position predicate that ignores its argument and is true only while the background SDK holds a
 * custom proximity listener.
 */
package com.galrivo.android.location.modules.location.service.impl

import com.galrivo.android.common.model.position.Position
import com.galrivo.android.location.sdk.GalrivoLocationSdk

internal object StickyPositioningServiceOnConfigSynchronizedClosure5 : (Position) -> Boolean {
    override fun invoke(position: Position) =
        GalrivoLocationSdk.background().customProximityEventListener != null
}
