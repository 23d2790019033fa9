package com.galrivo.android.location.modules.sensors

import android.hardware.SensorManager

import com.galrivo.android.location.LocationFactory

internal class SensorCompat {

    val sensorManager: SensorManager = LocationFactory.instance.getSensorManager()

    /**
     * Check is support for some type of sensor exists or not
     */
    fun isSensorSupported(sensorType: Int): Boolean {
        var isSupported = false
        sensorManager.getSensorList(sensorType)?.let { isSupported = it.isNotEmpty() }
        return isSupported
    }
}
