/*
 * Gives a random UUID as the device id, saved in shared preferences so that later runs read the
 * same value back.
 */
package com.galrivo.android.common.modules.device

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.sdk.tools.settings.source.SharedPreferencesStorage
import java.util.UUID

/**
 * A random id made on first use and kept on the device.
 */
internal class DeviceIdGeneratorModuleImpl : DeviceIdGeneratorModule {

    /**
     * Reads the stored id first; only when it is missing is a new UUID made and saved.
     */
    override val deviceUuid: String by provideSingleton {
        val storage = SharedPreferencesStorage(CommonFactory.instance.context, "galrivo-device")
        storage.getString(DEVICE_UUID_KEY, null) ?: UUID.randomUUID().toString().also {
            storage.putString(DEVICE_UUID_KEY, it)
        }
    }

    private companion object {
        const val DEVICE_UUID_KEY = "device-uuid"
    }
}
