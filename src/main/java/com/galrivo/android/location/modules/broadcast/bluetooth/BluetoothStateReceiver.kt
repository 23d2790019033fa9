/*
 * Turns Bluetooth adapter broadcasts into a two-value state stream and offers checks that throw
 * when BLE is missing or the adapter is off. state() builds on intentChanges from the base
 * receiver. The two fail methods return the receiver, so they can be chained before subscribing.
 */
package com.galrivo.android.location.modules.broadcast.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import com.galrivo.android.common.modules.broadcast.EnhancedBroadcastReceiver
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.reactive.filterNotNull
import com.galrivo.android.location.sdk.exceptions.bluetooth.BLENotSupportedException
import com.galrivo.android.location.sdk.exceptions.bluetooth.BluetoothDisabledException

/**
 * Receiver for Bluetooth state changes.
 */
class BluetoothStateReceiver : EnhancedBroadcastReceiver() {

    /**
     * Enabled and Disabled are singleton objects, so distinctUntilChanged in state() compares them
     * by identity and drops repeats.
     */
    sealed class BluetoothState {
        object Enabled : BluetoothState()
        object Disabled : BluetoothState()
    }

    fun state(): Observable<BluetoothState> {
        return intentChanges(IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
                .map {
                    // Intents with any other action map to null and are dropped by filterNotNull
                    // below.
                    when (it.action) {
                        BluetoothAdapter.ACTION_STATE_CHANGED -> {
                            // A missing extra yields -1, which is not STATE_OFF and therefore maps
                            // to Enabled.
                            val state = it.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)

                            // Only STATE_OFF counts as disabled, and transitional states map to
                            // Enabled. For example, ON then TURNING_OFF both give Enabled, so only
                            // one value is emitted, and Disabled appears only at STATE_OFF.
                            when (state) {
                                BluetoothAdapter.STATE_OFF -> BluetoothState.Disabled
                                else -> BluetoothState.Enabled // All `STATE_CHANGED` values other than `STATE_OFF`
                            }
                        }
                        else -> null
                    }
                }
                .filterNotNull()
                .distinctUntilChanged()
    }

    /**
     * This check is stricter than state(), because it needs both isEnabled and STATE_ON. During
     * STATE_TURNING_ON it returns false and failIfBluetoothDisabled throws, while state() already
     * reports Enabled.
     */
    @Suppress("DEPRECATION")
    private fun isBluetoothEnabled(): Boolean {
        val bt = BluetoothAdapter.getDefaultAdapter()

        return bt.isEnabled && (bt.state == BluetoothAdapter.STATE_ON)
    }

    @Throws(BLENotSupportedException::class)
    fun failIfBLENotSupported(context: Context) : BluetoothStateReceiver {

        // BLE APIs start at API 18 (JELLY_BEAN_MR2), so the version is checked before the package
        // manager is asked for the BLE feature.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            throw BLENotSupportedException()
        }

        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            throw BLENotSupportedException()
        }

        // Returning this allows chaining, e.g.
        // receiver.failIfBLENotSupported(context).failIfBluetoothDisabled().state().
        return this
    }

    @Throws(BluetoothDisabledException::class)
    fun failIfBluetoothDisabled(): BluetoothStateReceiver {

        if (!isBluetoothEnabled()) {
            throw BluetoothDisabledException()
        }

        return this
    }
}
