package com.galrivo.android.location.modules.sensors

import android.hardware.SensorManager

import com.galrivo.android.location.LocationFactory

class SensorCompat {

    val sensorManager: SensorManager = LocationFactory.instance.sensorManager

    /**
     * Check is support for some type of sensor exists or not
     */
    fun isSensorSupported(sensorType: Int): Boolean {
        var isSupported = false
        // A null list and an empty list both leave the result false.
        sensorManager.getSensorList(sensorType)?.let { isSupported = it.isNotEmpty() }
        return isSupported
    }
}
