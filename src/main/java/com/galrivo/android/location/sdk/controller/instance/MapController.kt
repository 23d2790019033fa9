/*
 * Gives the latest map identifier, which may be null, and a listener group for map changes.
 */
package com.galrivo.android.location.sdk.controller.instance

import com.galrivo.android.common.sdk.listeners.group.Action1Group
import com.galrivo.android.common.sdk.model.GalrivoMapIdentifier

interface MapController {
    fun latest(): GalrivoMapIdentifier?
    fun onChange(): Action1Group<GalrivoMapIdentifier>
}
