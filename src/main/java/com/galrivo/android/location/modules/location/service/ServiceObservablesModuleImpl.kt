/*
 * Exposes the location SDK's state stream and its heading, pitch, roll and position streams, read
 * from the buses on LocationFactory. The state stream reads its bus directly. The other four are
 * each built by connecting to serviceStart, which wraps an Intent for
 * ForegroundPositioningService, and forward that bus's events to the connected observer.
 */
package com.galrivo.android.location.modules.location.service

import android.content.Intent
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.model.position.Position
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.location.service.impl.ForegroundPositioningService
import com.galrivo.android.location.sdk.model.GalrivoLocationSdkState

class ServiceObservablesModuleImpl : ServiceObservablesModule {
    override val stateChanges: Observable<GalrivoLocationSdkState> by provideSingleton {
        // Consecutive equal states are dropped, so emitting the same state twice in a row reaches
        // subscribers once.
        LocationFactory.instance.stateBus.events.distinctUntilChanged()
    }

    override val headingChanges: Observable<Float> by provideSingleton {
        // Pitch, roll and position below follow this same pattern and differ only in which bus
        // they forward.
        serviceStart.connect { observer ->
            LocationFactory.instance.headingBus.events.subscribe { observer.onNext(it) }
        }.share()
    }

    override val pitchChanges: Observable<Float> by provideSingleton {
        serviceStart.connect { observer ->
            LocationFactory.instance.pitchBus.events.subscribe { observer.onNext(it) }
        }.share()
    }

    override val rollChanges: Observable<Float> by provideSingleton {
        serviceStart.connect { observer ->
            LocationFactory.instance.rollBus.events.subscribe { observer.onNext(it) }
        }.share()
    }

    override val positionChanges: Observable<Position> by provideSingleton {
        serviceStart.connect { observer ->
            LocationFactory.instance.positionBus.events.subscribe { observer.onNext(it) }
        }.share()
    }

    // Keeps the foreground positioning service running while anything is subscribed
    private val serviceStart: Observable<Any> by provideSingleton {
        val context = CommonFactory.instance.context
        val serviceIntent = Intent(context, ForegroundPositioningService::class.java)

        // All four streams above connect to this one property.
        ServiceObservable(context, serviceIntent).share()
    }
}
