package com.galrivo.android.location.sdk

import com.galrivo.android.common.sdk.listeners.group.Action1Group
import com.galrivo.android.common.sdk.model.proximity.GalrivoProximityEvent
import com.galrivo.android.location.sdk.controller.instance.CustomProximityEventsController
import com.galrivo.android.location.sdk.controller.instance.DirectionController
import com.galrivo.android.location.sdk.controller.instance.MapController
import com.galrivo.android.location.sdk.controller.instance.PositionController
import com.galrivo.android.location.sdk.controller.instance.StateController

interface GalrivoLocationSdkInstance {
  fun map(): MapController
  fun position(): PositionController
  fun state(): StateController

  /**
   * Null is accepted. The implementation forwards it unchanged to LocationFactory.
   */
  @Deprecated("Will be removed soon")
  var startCompassAngle: Float?
  fun direction(): DirectionController

  /**
   * Subscribe to this field to get proximity events. You may use Observables [subscribe]() method or
   * its variants, i.e. [forEach](), [subscribeOnNext]() to specify lambdas, which will be invoked.
   *
   * Care should be taken, as event that occurs when nothing is subscribed to this field will be
   * lost. To avoid that you may create and subscribe your own instance of Observable with operation
   * [autoConnect](), as follows: [dashboardProximityEvents]()[autoConnect]()[...].
   *
   * Subscriptions can be canceled by methods [unsubscribe]() or [dispose]().
   */
  fun dashboardProximityEvents(): Action1Group<GalrivoProximityEvent>
  /**
   * Like the other accessors, the implementation returns whatever LocationFactory currently holds,
   * not a copy kept here.
   */
  fun customProximityEvents(): CustomProximityEventsController
}
