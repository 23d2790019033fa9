package com.galrivo.android.common.sdk.tools.settings

import com.fasterxml.jackson.core.JsonProcessingException
import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.sdk.tools.settings.source.SettingsStorage

import java.io.IOException

/**
 * Object for managing stored settings.
 */
abstract class Settings(val settingsStorage: SettingsStorage) {

    /**
     * Object containing all data and functionality allowing saving single preference.
     */
    abstract inner class Entry<T>(internal val key: String) {

        /**
         * Sets value for this entry.
         *
         * @param value Value to store.
         */
        abstract fun set(value: T)

        /**
         * Gets value associated with this entry. If entry is not set, [defValue] is returned.
         *
         * @param defValue Default value used if entry isn't set.
         * @return Associated value or default value.
         */
        abstract fun getOrDefault(defValue: T): T

        /**
         * Checks if this entry is set.
         *
         * @return True if contains any data.
         */
        fun isSet() = settingsStorage.contains(key)

        /**
         * Removes data associated with this entry.
         */
        fun remove() {
            settingsStorage.remove(key)
        }
    }

    /**
     * Specialization of base [Entry] for generic [Object] classes saved as JSON using Jackson library.
     */
    inner class JsonEntry<T>(key: String, private val objectClass: Class<T>) : Entry<T>(key) {

        /**
         * Objects are written to and read back from storage as JSON strings through the shared
         * mapper.
         */
        private val objectMapper = CommonFactory.getInstance().jsonMapper

        override fun set(value: T) {
            // Setting null removes the key instead of storing JSON null, so isSet returns false
            // afterwards.
            if (value != null) {
                try {
                    // If serialization fails, the previously stored value stays unchanged.
                    val objectAsString = objectMapper.writeValueAsString(value)
                    settingsStorage.putString(key, objectAsString)
                } catch (e: JsonProcessingException) {

                }

            } else {
                settingsStorage.remove(key)
            }
        }

        override fun getOrDefault(defValue: T): T {
            val stringValue = settingsStorage.getString(key, null)
            var result = defValue
            if (stringValue != null) {
                try {
                    // Stored text that cannot be read as objectClass falls back to defValue
                    // instead of throwing.
                    result = objectMapper.readerFor(objectClass).readValue(stringValue)
                } catch (e: IOException) {

                }

            }
            return result
        }
    }

    inner class FloatEntry(key: String) : Entry<Float>(key) {

        override fun set(value: Float) {
            settingsStorage.putFloat(key, value)
        }

        override fun getOrDefault(defValue: Float) = settingsStorage.getFloat(key, defValue)
    }

    inner class IntEntry(key: String) : Entry<Int>(key) {

        override fun set(value: Int) {
            settingsStorage.putInt(key, value)
        }

        override fun getOrDefault(defValue: Int) = settingsStorage.getInt(key, defValue)

        /**
         * Increments this entry. If entry was not previously set, [defValue] is used.
         *
         * @param defValue Used if entry is not set.
         * @return New, incremented value.
         */
        fun increment(defValue: Int): Int {
            // With nothing stored and defValue 5, this stores and returns 6. Int.MAX_VALUE wraps
            // to Int.MIN_VALUE.
            val newVal = getOrDefault(defValue) + 1
            set(newVal)
            return newVal
        }
    }

    inner class StringEntry(key: String) : Entry<String>(key) {

        override fun set(value: String) {
            settingsStorage.putString(key, value)
        }

        /**
         * The elvis fallback keeps the result non-null even if storage returns null for a non-null
         * default.
         */
        override fun getOrDefault(defValue: String) = settingsStorage.getString(key, defValue) ?: defValue

        /**
         * @return Saved string or null if entry is not set.
         */
        fun getOrNull() = settingsStorage.getString(key, null)
    }

    /**
     * The type is nullable so that null can be stored and passed as the default.
     */
    inner class StringSetEntry(key: String) : Entry<Set<String>?>(key) {

        override fun set(value: Set<String>?) {
            settingsStorage.putStringSet(key, value)
        }

        override fun getOrDefault(defValue: Set<String>?) = settingsStorage.getStringSet(key, defValue)
    }

    inner class LongEntry(key: String) : Entry<Long>(key) {

        override fun set(value: Long) {
            settingsStorage.putLong(key, value)
        }

        override fun getOrDefault(defValue: Long) = settingsStorage.getLong(key, defValue)
    }

    inner class BooleanEntry(key: String) : Entry<Boolean>(key) {

        override fun set(value: Boolean) {
            settingsStorage.putBoolean(key, value)
        }

        override fun getOrDefault(defValue: Boolean) = settingsStorage.getBoolean(key, defValue)
    }
}
