/*
 * Turns each ServiceErrorHandler callback into UI on the host fragment: an informational dialog
 * when BLE is unsupported, a two-button dialog that can open a system settings screen when
 * location or Bluetooth is off, and a runtime permission request when permissions are missing.
 * Both dialog paths read the context through a getter that throws if the fragment has none, so
 * these callbacks must arrive while the fragment is attached. The class is open, so a subclass can
 * override any single reaction.
 */
package com.galrivo.android.fragments.sdk.map.handler

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog

import com.galrivo.android.fragments.R

/**
 * Error handler for errors related to Location and BLE.
 * @param fragment Android framework Fragment that is connected to error handler.
 */
open class StandardErrorHandler(
    val fragment: Fragment
) : ServiceErrorHandler {

    /** Request code used in [fragment.requestPermissions] */
    val REQUEST_PERMISSION_CODE = 4531

    /**
     * Resolved on every access rather than cached, so it follows the fragment's current
     * attachment; showing a dialog before attach or after detach throws IllegalStateException.
     */
    private val context: Context
        get() = fragment.context ?: throw IllegalStateException("Fragment context is not initialised")

    /** @inheritDoc */
    override fun onBleNotSupported(wasCalledBefore: Boolean) {
        // Shows the dialog only on the first report, so repeated calls with true show nothing.
        if (!wasCalledBefore) {
            val builder = AlertDialog.Builder(context)
                .setTitle(R.string.galrivo_sorry)
                .setMessage(R.string.galrivo_ble_not_supported)
                .setCancelable(true)

            builder.show()
        }
    }

    /** @inheritDoc */
    override fun onLocationDisabled() {
        showSettingsDialog(
            R.string.galrivo_enable_location_settings,
            R.string.galrivo_in_order_to_find_position_location,
            Settings.ACTION_LOCATION_SOURCE_SETTINGS
        )
    }

    /** @inheritDoc */
    override fun onBluetoothDisabled() {
        showSettingsDialog(
            R.string.galrivo_enable_bluetooth,
            R.string.galrivo_in_order_to_find_position_bluetooth,
            Settings.ACTION_BLUETOOTH_SETTINGS
        )
    }

    /** @inheritDoc */
    override fun onMissingPermissions(permissions: Array<String>) {
        // Runtime permission requests exist only from API 23 (M); on older versions nothing is
        // requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result comes back to the fragment tagged with REQUEST_PERMISSION_CODE.
            fragment.requestPermissions(permissions, REQUEST_PERMISSION_CODE)
        }
    }

    /**
     * Shared by the location and Bluetooth callbacks; only the two texts and the settings action
     * differ.
     */
    private fun showSettingsDialog(@StringRes title: Int, @StringRes message: Int, action: String) {
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(context.resources.getString(R.string.galrivo_ok)) { _, _ ->
                val settingsIntent = Intent()
                // The intent carries only an action, so the system resolves it to its own screen,
                // e.g. ACTION_BLUETOOTH_SETTINGS opens Bluetooth settings.
                settingsIntent.action = action

                fragment.startActivity(settingsIntent)
            }
            .setNegativeButton(context.resources.getString(R.string.galrivo_cancel)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }

        builder.show()
    }
}
