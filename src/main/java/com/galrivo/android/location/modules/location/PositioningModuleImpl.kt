/*
 * Supplies each positioning component through the common factory's provide or provideSingleton
 * delegates, each given a lambda that builds the concrete implementation. sensorCompat and
 * backgroundServiceController use the singleton form, and the others use provide.
 */
package com.galrivo.android.location.modules.location

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provide
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.location.modules.location.service.impl.StickyPositioningService
import com.galrivo.android.location.modules.location.service.impl.delegation.PositionListenerDelegation
import com.galrivo.android.location.modules.location.service.impl.delegation.PositionListenerDelegationImpl
import com.galrivo.android.location.modules.proximity.tracking.location.LocationUploadManager
import com.galrivo.android.location.modules.proximity.tracking.location.LocationUploadManagerImpl
import com.galrivo.android.location.modules.sensors.SensorCompat
import com.galrivo.android.location.modules.sensors.SensorDataCollector

internal class PositioningModuleImpl : PositioningModule {

    /**
     * Because this property is a var, the delegate returned by provideSingleton must also support
     * assignment.
     */
    override var sensorCompat: SensorCompat by provideSingleton {
        SensorCompat()
    }

    override val sensorDataCollector by provide {
        SensorDataCollector()
    }

    override val locationUploadManager: LocationUploadManager by provide {
        LocationUploadManagerImpl()
    }

    override val positionListenerDelegation: PositionListenerDelegation by provide {
        PositionListenerDelegationImpl()
    }

    /**
     * Binds the controller to StickyPositioningService and the context held by CommonFactory, so
     * start() launches that service.
     */
    override val backgroundServiceController: BackgroundServiceController by provideSingleton {
        BackgroundServiceControllerImpl(
            CommonFactory.instance.context,
            StickyPositioningService::class
        )
    }
}
