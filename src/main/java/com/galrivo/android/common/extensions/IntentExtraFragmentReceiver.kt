/*
 * Delegates a Fragment property to its arguments Bundle entry under key, read anew on each access.
 */
package com.galrivo.android.common.extensions

import android.support.v4.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class IntentExtraFragmentReceiver<T>(
    val key: String,
    val defaultValue: (() -> T)? = null
) : ReadOnlyProperty<Fragment, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // Null arguments or a missing entry use defaultValue; an absent or null default throws
        // IllegalStateException.
        return thisRef.arguments?.get(key) as? T
                ?: defaultValue?.invoke()
                ?: error("Extra with key '$key' was not found in arguments.")
    }
}
