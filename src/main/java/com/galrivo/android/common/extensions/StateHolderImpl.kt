/*
 * Keeps named values in an in-memory map and writes them into the given Bundle on save. Restore
 * only remembers the bundle, and get pulls each name from it on first read, falling back to the
 * initializer. Values reach the map through put or through that first read.
 */
package com.galrivo.android.common.extensions

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

class StateHolderImpl : StateHolder {

    var savedBundle: Bundle? = null
    val objectsMap = mutableMapOf<String, Any?>()

    override fun saveInstanceState(bundle: Bundle?): Bundle? {
        savedBundle = bundle
        bundle?.run {
            for ((key, value) in objectsMap) {
                // The first matching branch wins, so a String is stored with putString even though
                // it is also Serializable; values of other types, such as Long, are not written.
                when (value) {
                    is String -> putString(key, value)
                    is Int -> putInt(key, value)
                    is Float -> putFloat(key, value)
                    is Double -> putDouble(key, value)
                    is Parcelable -> putParcelable(key, value)
                    is Serializable -> putSerializable(key, value)
                    is Boolean -> putBoolean(key, value)
                }
            }
        }
        return bundle
    }

    override fun restoreInstanceState(bundle: Bundle?): Bundle? {
        savedBundle = bundle
        return bundle
    }

    // Falls back to the saved bundle, then to the initializer, and caches the result in the map
    override fun <T> get(name: String, defaultInitializer: () -> T): T {
        // A null in the map counts as missing, so a name put to null is read again from the bundle
        // or the initializer.
        return objectsMap[name] as T
                ?: (savedBundle?.get(name) as T ?: defaultInitializer()).apply {
                    objectsMap[name] = this
                }
    }

    override fun <T> put(name: String, value: T) {
        objectsMap[name] = value
    }
}
