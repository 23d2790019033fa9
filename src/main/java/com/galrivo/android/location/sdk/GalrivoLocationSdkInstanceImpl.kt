/*
 * Implements the SDK instance by forwarding each controller getter and the compass angle to
 * LocationFactory.getInstance() on every call. The dashboard proximity stream is the exception: it
 * is built once, when this object is constructed, and stays bound to the proximity handler of the
 * factory instance current at that moment.
 */
package com.galrivo.android.location.sdk

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.reactive.extensions.toAction1Group
import com.galrivo.android.common.sdk.listeners.group.Action1Group
import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEvent
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.sdk.controller.instance.CustomProximityEventsController
import com.galrivo.android.location.sdk.controller.instance.DirectionController
import com.galrivo.android.location.sdk.controller.instance.MapController
import com.galrivo.android.location.sdk.controller.instance.PositionController
import com.galrivo.android.location.sdk.controller.instance.StateController

internal class GalrivoLocationSdkInstanceImpl : GalrivoLocationSdkInstance {
  override fun map(): MapController = LocationFactory.getInstance().sdkMapController

  override fun position(): PositionController = LocationFactory.getInstance().sdkPositionController

  override fun state(): StateController = LocationFactory.getInstance().sdkStateController

  /**
   * There is no backing field here, so reads and writes go straight to the current factory
   * instance.
   */
  override var startCompassAngle: Float?
    get() = LocationFactory.getInstance().startCompassAngle
    set(value) {
      LocationFactory.getInstance().startCompassAngle = value
    }

  override fun direction(): DirectionController = LocationFactory.getInstance().sdkDirectionController

  /**
   * Events are moved onto the main-thread scheduler, and share() makes all subscribers use one
   * upstream subscription, opened on the first subscribe and dropped when the last subscriber
   * leaves.
   */
  private val dashboardProximityEvents = LocationFactory.getInstance().proximityEventsHandler
      .dashboardProximityEvents
      .observeOn(CommonFactory.getInstance().mainThreadScheduler)
      .share()
      .toAction1Group()

  override fun dashboardProximityEvents(): Action1Group<GalrivoProximityEvent> =
      dashboardProximityEvents

  override fun customProximityEvents(): CustomProximityEventsController =
      LocationFactory.getInstance().sdkCustomProximityEventsController
}
