@file:JvmName("PropertyExtensions")

package com.galrivo.android.common.extensions

import android.support.v4.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty0

/**
 * Reads another object's property, e.g. `val camera by delegated(mapView::camera)`.
 */
fun <T> delegated(source: KProperty0<T>): ReadOnlyProperty<Any?, T> = object : ReadOnlyProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = source.get()
}

/**
 * Reads and writes another object's property, e.g. `var listener by delegated(controller::listener)`.
 */
fun <T> delegated(source: KMutableProperty0<T>): ReadWriteProperty<Any?, T> = delegatedLateInit { source }

/**
 * Same as [delegated], called on the property: `var listener by controller::listener.delegated()`.
 */
@JvmName("delegatedProperty")
fun <T> KMutableProperty0<T>.delegated(): ReadWriteProperty<Any?, T> = delegated(this)

/**
 * Reads and writes the property that [source] gives at each access, so its owner may be set later.
 */
fun <T> delegatedLateInit(source: () -> KMutableProperty0<T>): ReadWriteProperty<Any?, T> =
    object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = source().get()

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = source().set(value)
    }

/**
 * Returns what [getter] gives; when it gives `null`, calls [onNull] and fails.
 */
fun <T> delegatedNotNull(getter: () -> T?, onNull: () -> Unit): ReadOnlyProperty<Any?, T> =
    object : ReadOnlyProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = getter() ?: run {
            onNull()
            throw IllegalStateException("${property.name} is not available")
        }
    }

/**
 * The fragment's argument [key], or [default] when it has none.
 */
fun <T> Fragment.extraOptional(key: String, default: () -> T) = IntentExtraFragmentReceiver(key, default)

/**
 * A value kept by the [StateHolder] under [name], first made by [initializer].
 */
fun <T> stateProperty(name: String, initializer: () -> T) = StateProperty(name, initializer)
