/*
 * Exposes Android's location and sensor managers to the location code.
 */
package com.galrivo.android.location.modules

import android.hardware.SensorManager
import android.location.LocationManager

interface AndroidSystemServiceModule {
    val locationManager: LocationManager
    val sensorManager: SensorManager
}
