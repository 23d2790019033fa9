/*
 * Builds an Action2 from a two-argument lambda, forwarding both arguments in the same order on
 * each onAction call.
 */
@file:JvmName("Action2Kt")

package com.galrivo.android.common.sdk.listeners.generic

inline fun <T1, T2> Action2(crossinline function: (arg1: T1, arg2: T2) -> Unit): Action2<T1, T2> = object : Action2<T1, T2> {
    override fun onAction(arg1: T1, arg2: T2) {
        function(arg1, arg2)
    }
}
