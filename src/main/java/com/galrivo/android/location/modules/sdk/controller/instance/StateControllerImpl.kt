/*
 * Reports the SDK run state and its errors to callers on the main thread. current() reads the last
 * value on the state bus and falls back to STOPPED when that value is null. Two listener groups,
 * built once per instance, relay state changes and error events.
 */
package com.galrivo.android.location.modules.sdk.controller.instance

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.extensions.toAction1Group
import com.galrivo.android.common.sdk.listeners.group.Action1Group
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.sdk.controller.instance.StateController
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkError
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState

class StateControllerImpl : StateController {

    /**
     * Unlike onError, state changes are not deduplicated here, so consecutive equal states all
     * reach listeners.
     */
    private val onChange = LocationFactory.instance.stateChanges
        .observeOn(CommonFactory.instance.mainThreadScheduler)
        .share()
        .toAction1Group()

    /**
     * distinctUntilChanged is applied after share, so an error equal to the previous one,
     * including a repeated null, is not passed on again.
     */
    private val onError: Action1Group<GalrivoLocationSdkError?> =
        LocationFactory.instance.errorBus.events
            .observeOn(CommonFactory.instance.mainThreadScheduler)
            .share()
            .distinctUntilChanged()
            .toAction1Group()

    override fun current(): GalrivoLocationSdkState =
        LocationFactory.instance.stateBus.last ?: GalrivoLocationSdkState.STOPPED

    override fun onChange(): Action1Group<GalrivoLocationSdkState> =
        onChange

    override fun onError(): Action1Group<GalrivoLocationSdkError?> =
        onError
}
