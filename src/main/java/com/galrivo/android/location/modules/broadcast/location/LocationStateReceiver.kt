/*
 * Reports whether location is usable, meaning the network or GPS provider is on, both as a stream
 * of changes and as a throwing check. The broadcast only triggers a fresh query of the
 * LocationManager. state() and failIfLocationDisabled share isAnyProviderEnabled, so they always
 * agree.
 */
package com.galrivo.android.location.modules.broadcast.location

import android.content.IntentFilter
import android.location.LocationManager
import com.galrivo.android.common.modules.broadcast.EnhancedBroadcastReceiver
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.filterNotNull
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.sdk.exceptions.location.LocationDisabledException

/**
 * Receiver for location provider state changes.
 */
class LocationStateReceiver : EnhancedBroadcastReceiver() {

    /**
     * This is read once at construction, so LocationFactory.instance must be ready before this
     * receiver is created.
     */
    private val locationManager = LocationFactory.instance.locationManager

    sealed class LocationState {
        object Enabled : LocationState()
        object Disabled : LocationState()
    }

    fun state(): Observable<LocationState> {
        return intentChanges(IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
                .map {
                    when (it.action) {
                        // No state is read from the intent, and the providers are queried at the
                        // moment it arrives. For example, with network on, turning GPS off maps to
                        // Enabled again, which distinctUntilChanged suppresses.
                        LocationManager.PROVIDERS_CHANGED_ACTION -> if (isAnyProviderEnabled()) LocationState.Enabled else LocationState.Disabled
                        else -> null
                    }
                }
                .filterNotNull()
                .distinctUntilChanged()
    }

    /**
     * Unlike the Bluetooth checks, this returns Unit, so it cannot be chained.
     */
    @Throws(LocationDisabledException::class)
    fun failIfLocationDisabled() {
        if (!isAnyProviderEnabled()) {
            throw LocationDisabledException()
        }
    }

    /**
     * The check short-circuits, so GPS is queried only when the network provider is off. No other
     * provider is considered.
     */
    private fun isAnyProviderEnabled(): Boolean {
        return isNetworkProviderEnabled() || isGpsProviderEnabled()
    }

    private fun isNetworkProviderEnabled(): Boolean {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun isGpsProviderEnabled(): Boolean {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
