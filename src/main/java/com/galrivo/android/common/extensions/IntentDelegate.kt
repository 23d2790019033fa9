package com.galrivo.android.common.extensions

import kotlin.reflect.KProperty

/**
 * Intent extra cached.
 * @param name - Name of the intent extra
 * @param receiverFun - Function that receives the actual value from intent extras associated with [name] key.
 * @param [T] - Type of value that should be retrieved.
 */
class IntentDelegate<T>(val name: String, val receiverFun: (String) -> T) {

    /**
     * Reads the extra only on first property access and caches the result, null included, so later
     * intent changes are not seen.
     */
    private val value by lazy { receiverFun(name) }

    operator fun getValue(any: Any, property: KProperty<*>) = value
}
