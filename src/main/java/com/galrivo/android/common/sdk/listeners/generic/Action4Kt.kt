/*
 * Builds an Action4 from a four-argument lambda; each onAction call forwards its arguments
 * unchanged and in order, and crossinline is required because the lambda is invoked from inside
 * the anonymous object.
 */
@file:JvmName("Action4Kt")

package com.galrivo.android.common.sdk.listeners.generic

inline fun <T1, T2, T3, T4> Action4(crossinline function: (arg1: T1, arg2: T2, arg3: T3, arg4: T4) -> Unit): Action4<T1, T2, T3, T4> = object : Action4<T1, T2, T3, T4> {
    override fun onAction(arg1: T1, arg2: T2, arg3: T3, arg4: T4) {
        function(arg1, arg2, arg3, arg4)
    }
}
