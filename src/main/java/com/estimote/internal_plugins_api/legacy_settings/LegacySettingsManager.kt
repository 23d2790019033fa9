/*
 * Declares writing a cloud mesh message to a device, which emits a CloudMeshMessage once as a
 * Single.
 */
package com.estimote.internal_plugins_api.legacy_settings

import com.estimote.internal_plugins_api.cloud.CloudMeshMessage
import io.reactivex.Single

interface LegacySettingsManager {
    fun saveMeshMessageToDevice(message: CloudMeshMessage): Single<CloudMeshMessage>
}
