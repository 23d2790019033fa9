/*
 * Receives sensor events; contravariant, so a SensorEvent listener accepts events of any subtype.
 */
package com.galrivo.android.location.modules.sensors

import com.galrivo.android.location.modules.sensors.events.SensorEvent

interface SensorEventListener<in SensorEventParcelType : SensorEvent> {
    fun onEventReceived(event: SensorEventParcelType)
}
