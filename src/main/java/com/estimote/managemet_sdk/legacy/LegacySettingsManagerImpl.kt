/*
 * Wraps coresdk's connect-then-write sequence as a Single. After connect calls back, message.data
 * is written, and the Single ends with the same message or with the write's exception.
 */
package com.estimote.managemet_sdk.legacy

import com.estimote.coresdk.service.BeaconManager
import com.estimote.internal_plugins_api.cloud.CloudMeshMessage
import com.estimote.internal_plugins_api.legacy_settings.LegacySettingsManager
import io.reactivex.Single

/** Writes a mesh message from the cloud to the device through coresdk's BeaconManager. */
internal class LegacySettingsManagerImpl(val beaconManager: BeaconManager) : LegacySettingsManager {

    override fun saveMeshMessageToDevice(message: CloudMeshMessage): Single<CloudMeshMessage> =
            Single.create { emitter ->
                emitter.setCancellable { beaconManager.disconnect() }
                beaconManager.connect {
                    beaconManager.writeMeshMessage(message.data, object : BeaconManager.MeshMessageCallback {
                        override fun onSuccess() = emitter.onSuccess(message)

                        override fun onError(e: Exception) = emitter.onError(e)
                    })
                }
            }
}
