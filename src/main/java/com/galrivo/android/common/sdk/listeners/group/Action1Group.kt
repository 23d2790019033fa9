package com.galrivo.android.common.sdk.listeners.group

import com.galrivo.android.common.sdk.listeners.generic.Action1

/**
 * Listeners that are called with each new value until they are unregistered.
 */
interface Action1Group<T> {

    fun register(listener: Action1<in T>)

    fun unregister(listener: Action1<in T>)
}
