/*
 * Delegates an Activity property to the intent extra under key, read anew on each access.
 */
package com.galrivo.android.common.extensions

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class IntentExtraActivityReceiver<T>(
    val key: String,
    val defaultValue: (() -> T)? = null
) : ReadOnlyProperty<Activity, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        // Missing or null extras fall back to defaultValue; an absent or null default makes error
        // throw IllegalStateException.
        return thisRef.intent?.extras?.get(key) as? T
                ?: defaultValue?.invoke()
                ?: error("Extra with key '$key' was not found in intent.")
    }
}
