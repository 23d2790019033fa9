/*
 * Gives the latest position, which may be null, and a listener group for position changes.
 */
package com.galrivo.android.location.sdk.controller.instance

import com.galrivo.android.common.sdk.listeners.group.Action1Group
import com.galrivo.android.common.sdk.model.GalrivoPosition

interface PositionController {
    fun latest(): GalrivoPosition?
    fun onChange(): Action1Group<GalrivoPosition>
}
