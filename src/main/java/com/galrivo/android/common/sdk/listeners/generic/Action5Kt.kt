/*
 * Builds an Action5 from a five-argument lambda; onAction hands arg1 through arg5 to it unchanged
 * and in order, and crossinline keeps the lambda from returning non-locally, since it runs inside
 * the anonymous object.
 */
@file:JvmName("Action5Kt")

package com.galrivo.android.common.sdk.listeners.generic

inline fun <T1, T2, T3, T4, T5> Action5(crossinline function: (arg1: T1, arg2: T2, arg3: T3, arg4: T4, arg5: T5) -> Unit): Action5<T1, T2, T3, T4, T5> = object : Action5<T1, T2, T3, T4, T5> {
    override fun onAction(arg1: T1, arg2: T2, arg3: T3, arg4: T4, arg5: T5) {
        function(arg1, arg2, arg3, arg4, arg5)
    }
}
