/*
 * Wraps a raw byte array as a single value object.
 */
package com.galrivo.android.common.model

data class BinaryFile(val bytes: ByteArray)
