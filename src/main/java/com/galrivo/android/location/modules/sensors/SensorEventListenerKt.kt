/*
 * Turns a Kotlin lambda into a SensorEventListener by wrapping it in an anonymous object that
 * forwards each received event to the lambda. The JvmName sets the class name that Java callers
 * see.
 */
@file:JvmName("SensorEventListenerKt")

package com.galrivo.android.location.modules.sensors

import com.galrivo.android.location.modules.sensors.events.SensorEvent

/**
 * Creates [SensorEventListener] from kotlin lambda function.
 */

@Suppress("FunctionName")
fun <SensorEventParcelType : SensorEvent> SensorEventListener(action: (SensorEventParcelType) -> Unit): SensorEventListener<SensorEventParcelType> =
        object : SensorEventListener<SensorEventParcelType> {
            override fun onEventReceived(event: SensorEventParcelType) {
                action.invoke(event)
            }
        }
