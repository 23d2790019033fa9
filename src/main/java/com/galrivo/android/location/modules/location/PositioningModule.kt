/*
 * Groups the positioning components that callers obtain from one module: sensor access, sensor
 * data collection, location upload, listener delegation and background service control. Only
 * sensorCompat is writable.
 */
package com.galrivo.android.location.modules.location

import com.galrivo.android.location.modules.location.service.impl.delegation.PositionListenerDelegation
import com.galrivo.android.location.modules.proximity.tracking.location.LocationUploadManager
import com.galrivo.android.location.modules.sensors.SensorCompat
import com.galrivo.android.location.modules.sensors.SensorDataCollector

interface PositioningModule {

    var sensorCompat: SensorCompat

    val sensorDataCollector: SensorDataCollector

    val locationUploadManager: LocationUploadManager

    val positionListenerDelegation: PositionListenerDelegation

    val backgroundServiceController: BackgroundServiceController
}
