/*
 * Wraps a one-argument lambda in an Action1; crossinline is needed since the lambda runs inside an
 * object.
 */
@file:JvmName("Action1Kt")

package com.galrivo.android.common.sdk.listeners.generic

inline fun <T> Action1(crossinline function: (arg1: T) -> Unit): Action1<T> = object : Action1<T> {
    override fun onAction(arg1: T) {
        function(arg1)
    }
}
