@file:JvmName("ProvideKt")

package com.galrivo.android.common.factory

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property whose value is built by [constructor] on each read, until a value is set.
 */
fun <T> provide(constructor: () -> T): ReadWriteProperty<Any?, T> = Provider(false, constructor)

/**
 * A property whose value is built by [constructor] on first read and kept; setting it replaces the value.
 */
fun <T> provideSingleton(constructor: () -> T): ReadWriteProperty<Any?, T> = Provider(true, constructor)

private object Unset

private class Provider<T>(
    private val singleton: Boolean,
    private val constructor: () -> T
) : ReadWriteProperty<Any?, T> {

    private var value: Any? = Unset

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = synchronized(this) {
        if (value !== Unset) {
            value as T
        } else {
            constructor().also { if (singleton) value = it }
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = synchronized(this) {
        this.value = value
    }
}
