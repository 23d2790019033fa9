/*
 * Declares the observable streams through which consumers receive positioning output: orientation
 * angles as floats, SDK state changes and positions.
 */
package com.galrivo.android.location.modules.location.service

import com.galrivo.android.common.model.position.Position
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState

interface ServiceObservablesModule {

    val headingChanges: Observable<Float>

    val pitchChanges: Observable<Float>

    val rollChanges: Observable<Float>

    val stateChanges: Observable<GalrivoLocationSdkState>

    val positionChanges: Observable<Position>
}
