package com.galrivo.android.location.modules.location.requirements

import com.galrivo.android.common.reactive.Observable
import com.galrivo.android.common.sdk.exceptions.MissingPermissionException
import com.galrivo.android.location.sdk.exceptions.bluetooth.BLENotSupportedException
import com.galrivo.android.location.sdk.exceptions.bluetooth.BluetoothDisabledException
import com.galrivo.android.location.sdk.exceptions.location.LocationDisabledException

/**
 * In the implementation, require() and areRequirementsMatched() both delegate to
 * assertRequirements(), so all three apply the same checks in the same order.
 */
interface LocationRequirementsHelper {
    /**
     * Emits Unit and completes when all requirements are met, otherwise emits the failure as an error
     *
     * @return [Observable]<Unit>
     */
    fun require(): Observable<Unit>

    /**
     * Checks if all requirements are matched and returns true if so
     * Returns false if any of requirements isn't match
     *
     * @return Boolean
     */
    fun areRequirementsMatched(): Boolean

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
    /**
     * Checks stop at the first unmet requirement. Only one exception is thrown even when several
     * requirements fail, so callers may need to call again after resolving it.
     */
    fun assertRequirements()
}
