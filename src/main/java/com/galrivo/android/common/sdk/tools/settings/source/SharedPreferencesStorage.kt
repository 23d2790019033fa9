/*
 * Implements SettingsStorage over a private SharedPreferences file: reads go straight to the
 * preferences, while each write opens its own editor and applies it.
 */
package com.galrivo.android.common.sdk.tools.settings.source

import android.content.Context
import android.content.SharedPreferences

/**
 * [SettingsStorage] in the application's shared preferences file [name].
 */
class SharedPreferencesStorage(context: Context, name: String) : SettingsStorage {

    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * apply updates memory at once and writes to disk in the background, so a get right after a
     * put already sees the new value.
     */
    private fun edit(action: SharedPreferences.Editor.() -> Unit) = preferences.edit().apply(action).apply()

    override fun contains(key: String) = preferences.contains(key)

    override fun remove(key: String) = edit { remove(key) }

    override fun putString(key: String, value: String) = edit { putString(key, value) }

    override fun getString(key: String, defValue: String?): String? = preferences.getString(key, defValue)

    override fun putFloat(key: String, value: Float) = edit { putFloat(key, value) }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type.
     */
    override fun getFloat(key: String, defValue: Float) = preferences.getFloat(key, defValue)

    override fun putInt(key: String, value: Int) = edit { putInt(key, value) }

    override fun getInt(key: String, defValue: Int) = preferences.getInt(key, defValue)

    /**
     * In SharedPreferences, putting a null set is the same as removing the key.
     */
    override fun putStringSet(key: String, value: Set<String>?) = edit { putStringSet(key, value) }

    /**
     * The returned set must not be modified; copy it first.
     */
    override fun getStringSet(key: String, defValue: Set<String>?): Set<String>? = preferences.getStringSet(key, defValue)

    override fun putLong(key: String, value: Long) = edit { putLong(key, value) }

    override fun getLong(key: String, defValue: Long) = preferences.getLong(key, defValue)

    override fun putBoolean(key: String, value: Boolean) = edit { putBoolean(key, value) }

    override fun getBoolean(key: String, defValue: Boolean) = preferences.getBoolean(key, defValue)
}
