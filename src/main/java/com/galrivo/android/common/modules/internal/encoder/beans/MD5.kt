/*
 * Hashes strings with MD5 and reports a missing algorithm as its own checked exception.
 */
package com.galrivo.android.common.modules.internal.encoder.beans

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class MD5 {

    /**
     * The MD5 of [value]'s UTF-8 bytes as 32 lower-case hex digits.
     */
    @Throws(MD5UnavailableException::class)
    fun md5(value: String): String {
        val digest = try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            throw MD5UnavailableException(e)
        }
        // Each digest byte becomes two hex digits, so the 16-byte digest gives 32 characters.
        return digest.digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    class MD5UnavailableException(cause: Throwable) : Exception(cause)
}
