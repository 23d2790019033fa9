package com.galrivo.android.common.modules.device

interface DeviceIdGeneratorModule {
    fun getDeviceUuid(): String
}
