/*
 * Gives the current service state, which is never null, plus listener groups for state changes and
 * for errors, whose values may be null.
 */
package com.galrivo.android.location.sdk.controller.instance

import com.galrivo.android.common.sdk.listeners.group.Action1Group
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkError
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState

interface StateController {
    fun current(): GalrivoLocationSdkState
    fun onChange(): Action1Group<GalrivoLocationSdkState>
    fun onError(): Action1Group<GalrivoLocationSdkError?>
}
