package com.galrivo.android.common.modules.encoder.beans

import android.util.Base64

/**
 * Decodes values kept as Base64 of their bytes XOR-ed with a key.
 */
object XOR {

    @JvmStatic
    fun decode(base64: String, key: String): String {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        val keyBytes = key.toByteArray()
        return String(ByteArray(bytes.size) { (bytes[it].toInt() xor keyBytes[it % keyBytes.size].toInt()).toByte() })
    }
}
