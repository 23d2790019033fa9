/*
 * Contract for keeping named values across Bundle save and restore, read with a lazily built
 * default.
 */
package com.galrivo.android.common.extensions

import android.os.Bundle

interface StateHolder {

    fun saveInstanceState(bundle: Bundle?): Bundle?

    fun restoreInstanceState(bundle: Bundle?): Bundle?

    fun <T> get(name: String, defaultInitializer: () -> T): T

    fun <T> put(name: String, value: T)
}
