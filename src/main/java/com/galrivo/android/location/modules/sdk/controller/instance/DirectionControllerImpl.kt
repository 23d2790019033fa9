/*
 * Republishes the heading, pitch and roll streams from LocationFactory as listener groups, each
 * moved onto the main-thread scheduler so callbacks run there.
 */
package com.galrivo.android.location.modules.sdk.controller.instance

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.extensions.toAction1Group
import com.galrivo.android.common.sdk.listeners.group.Action1Group
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.sdk.controller.instance.DirectionController

class DirectionControllerImpl : DirectionController {
    /**
     * share keeps one upstream subscription for all listeners, and the getters below return these
     * same groups on every call rather than building new ones.
     */
    private val onHeadingChange: Action1Group<Float> = LocationFactory.getInstance().headingChanges
        .observeOn(CommonFactory.getInstance().mainThreadScheduler)
        .share()
        .toAction1Group()

    /**
     * Same pattern as heading, for the pitch stream.
     */
    private val onPitchChange: Action1Group<Float> = LocationFactory.getInstance().pitchChanges
        .observeOn(CommonFactory.getInstance().mainThreadScheduler)
        .share()
        .toAction1Group()

    /**
     * Same pattern again, for roll.
     */
    private val onRollChange: Action1Group<Float> = LocationFactory.getInstance().rollChanges
        .observeOn(CommonFactory.getInstance().mainThreadScheduler)
        .share()
        .toAction1Group()

    override fun onHeadingChange(): Action1Group<Float> = onHeadingChange
    override fun onPitchChange(): Action1Group<Float> = onPitchChange
    override fun onRollChange(): Action1Group<Float> = onRollChange
}
