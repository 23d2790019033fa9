/*
 * Defines a typed key-value store: each value type has a put and a get, and each get takes the
 * value to return when the key holds nothing.
 */
package com.galrivo.android.common.sdk.tools.settings.source

/**
 * Key-value store behind [com.galrivo.android.common.sdk.tools.settings.Settings].
 */
interface SettingsStorage {

    fun contains(key: String): Boolean

    fun remove(key: String)

    fun putString(key: String, value: String)

    fun getString(key: String, defValue: String?): String?

    fun putFloat(key: String, value: Float)

    fun getFloat(key: String, defValue: Float): Float

    fun putInt(key: String, value: Int)

    fun getInt(key: String, defValue: Int): Int

    fun putStringSet(key: String, value: Set<String>?)

    /**
     * Both the stored set and the default may be null.
     */
    fun getStringSet(key: String, defValue: Set<String>?): Set<String>?

    fun putLong(key: String, value: Long)

    fun getLong(key: String, defValue: Long): Long

    fun putBoolean(key: String, value: Boolean)

    fun getBoolean(key: String, defValue: Boolean): Boolean
}
