/*
 * Property delegate that keeps its value under a fixed name in the owning StateHolder: reads call
 * get with the initializer, and writes call put.
 */
package com.galrivo.android.common.extensions

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StateProperty<T>(
        val name: String,
        val initializer: () -> T
) : ReadWriteProperty<StateHolder, T> {

    override fun getValue(thisRef: StateHolder, property: KProperty<*>): T {
        return thisRef.get(name, initializer)
    }

    override fun setValue(thisRef: StateHolder, property: KProperty<*>, value: T) {
        thisRef.put(name, value)
    }
}
