/*
 * Looks up the location and sensor managers on the context held by CommonFactory.instance and
 * casts each system service to its manager type; both properties go through the provide delegate.
 */
package com.galrivo.android.location.modules

import android.content.Context
import android.hardware.SensorManager
import android.location.LocationManager
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provide

class AndroidSystemServiceModuleImpl : AndroidSystemServiceModule {

    override val locationManager by provide {
        CommonFactory.instance.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    override val sensorManager by provide {
        CommonFactory.instance.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
}
