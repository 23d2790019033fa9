/*
 * Implements CloudManager by forwarding each call to the Retrofit interface CloudRestApi, passing
 * the device id string through unchanged.
 */
package com.estimote.cloud_plugin.internal

import com.estimote.cloud_plugin.internal.rest.CloudRestApi
import com.estimote.internal_plugins_api.cloud.CloudDeviceId
import com.estimote.internal_plugins_api.cloud.CloudManager
import com.estimote.internal_plugins_api.cloud.CloudMeshMessage
import io.reactivex.Completable
import io.reactivex.Observable

internal class CloudManagerImpl(private val restApi: CloudRestApi) : CloudManager {

    override fun getMeshMessageForDevice(deviceId: CloudDeviceId): Observable<CloudMeshMessage> =
            restApi.getMeshMessage(deviceId.id)

    /**
     * The one-entry map is the request body; through the Gson converter a version of 3 is sent as
     * {"settings_version":3}.
     */
    override fun updateSettingsVersion(deviceId: String, settingsVersion: Long): Completable =
            restApi.updateSettingsVersion(deviceId, mapOf("settings_version" to settingsVersion))
}
