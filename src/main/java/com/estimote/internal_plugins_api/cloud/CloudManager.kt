/*
 * Declares cloud calls that fetch a device's mesh message and update its settings version.
 */
package com.estimote.internal_plugins_api.cloud

import io.reactivex.Completable
import io.reactivex.Observable

interface CloudManager {

    fun getMeshMessageForDevice(deviceId: CloudDeviceId): Observable<CloudMeshMessage>

    fun updateSettingsVersion(deviceId: String, settingsVersion: Long): Completable

}
