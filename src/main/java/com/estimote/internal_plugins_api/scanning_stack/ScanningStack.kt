/*
 * Declares a one-shot discovery that emits the collection of configurable devices found.
 */
package com.estimote.internal_plugins_api.scanning_stack

import com.estimote.coresdk.recognition.packets.ConfigurableDevice
import io.reactivex.Single

interface ScanningStack {

    fun discoveryConfigurableDevices(): Single<Collection<ConfigurableDevice>>

}
