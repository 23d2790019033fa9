package com.galrivo.android.location.modules.location.requirements

import android.Manifest.permission
import android.content.Context
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.modules.permissions.helper.PermissionsHelper
import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.sdk.exceptions.MissingPermissionException
import com.galrivo.android.location.LocationFactory
import com.galrivo.android.location.modules.broadcast.bluetooth.BluetoothStateReceiver
import com.galrivo.android.location.modules.broadcast.location.LocationStateReceiver
import com.galrivo.android.location.sdk.exceptions.bluetooth.BLENotSupportedException
import com.galrivo.android.location.sdk.exceptions.bluetooth.BluetoothDisabledException
import com.galrivo.android.location.sdk.exceptions.location.LocationDisabledException

/**
 * Helps to check all requirements for location tracking around the location services
 *
 */
class LocationRequirementsHelperImpl(val context: Context) : LocationRequirementsHelper {

    /**
     * These are resolved from the factories at construction, so CommonFactory and LocationFactory
     * must be initialised before this helper is created.
     */
    private val permissionsHelper: PermissionsHelper = CommonFactory.getInstance().permissionsHelper
    private val bluetoothStateReceiver: BluetoothStateReceiver = LocationFactory.getInstance().bluetoothStateReceiver
    private val locationStateReceiver: LocationStateReceiver = LocationFactory.getInstance().locationStateReceiver
    /**
     * Emits Unit and completes when all requirements are met, otherwise emits the failure as an error
     *
     * @return [Observable]<Unit>
     */
    override fun require(): Observable<Unit> {
        // The body runs on each subscription, not when require() is called, so every subscriber
        // re-checks the current state.
        return Observable.create{ emitter ->
            try {
                assertRequirements()
                emitter.onNext(Unit)
                emitter.onComplete()
            } catch (t: Throwable) {
                // Any Throwable reaches the subscriber as an error, not just the four declared
                // exceptions.
                emitter.onError(t)
            }

        }
    }

    /**
     * Checks if all requirements are matched and returns true if so
     * Returns false if any of requirements isn't match
     *
     * @return Boolean
     */
    override fun areRequirementsMatched(): Boolean {
        // Only the four declared exceptions map to false; any other exception propagates to the
        // caller.
        return try {
            assertRequirements()
            true
        } catch (e: MissingPermissionException) {
            false
        } catch (e: BLENotSupportedException) {
            false
        } catch (e: BluetoothDisabledException) {
            false
        } catch (e: LocationDisabledException) {
            false
        }
    }

    /**
     * Method should be used before any attempt to start location tracking.
     * It ensures that BLE is supported, location and bluetooth permissions are granted and bluetooth and location are enabled.
     *
     * @throws BLENotSupportedException in case bluetooth is not supported on the device.
     * @throws BluetoothDisabledException in case bluetooth antenna is turned off.
     * @throws MissingPermissionException in case permission for accessing fine location or bluetooth is not granted.
     * @throws LocationDisabledException in case location is disabled.
     */
    @Throws(MissingPermissionException::class, BLENotSupportedException::class,
            BluetoothDisabledException::class, LocationDisabledException::class)
    override fun assertRequirements() {
        // BLE support is checked first, then permissions, then whether bluetooth and location are
        // switched on. Reordering these calls changes which exception a caller sees when several
        // requirements fail.
        bluetoothStateReceiver.failIfBLENotSupported(context)
        // Permissions are checked in the order fine location, bluetooth, bluetooth admin. Each
        // failIfNoPermission call returns the helper so the next check can be chained.
        permissionsHelper.failIfNoPermission(permission.ACCESS_FINE_LOCATION)
                .failIfNoPermission(permission.BLUETOOTH)
                .failIfNoPermission(permission.BLUETOOTH_ADMIN)

        bluetoothStateReceiver.failIfBluetoothDisabled()
        locationStateReceiver.failIfLocationDisabled()
    }
}
