/*
 * Callback that receives a proximity event together with its source.
 */
package com.galrivo.android.location.sdk.listeners

import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEvent

interface OnProximityEventListener {
    fun onEvent(event: GalrivoProximityEvent, source: GalrivoProximityEvent.Source)
}
