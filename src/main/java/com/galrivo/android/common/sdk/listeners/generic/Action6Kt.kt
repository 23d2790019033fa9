/*
 * Builds an Action6 from a six-argument lambda; onAction forwards arg1 through arg6 unchanged and
 * in order, and the lambda must be crossinline because it is called from the anonymous object
 * rather than the inline function body.
 */
@file:JvmName("Action6Kt")

package com.galrivo.android.common.sdk.listeners.generic

inline fun <T1, T2, T3, T4, T5, T6> Action6(crossinline function: (arg1: T1, arg2: T2, arg3: T3, arg4: T4, arg5: T5, arg6: T6) -> Unit): Action6<T1, T2, T3, T4, T5, T6> = object : Action6<T1, T2, T3, T4, T5, T6> {
    override fun onAction(arg1: T1, arg2: T2, arg3: T3, arg4: T4, arg5: T5, arg6: T6) {
        function(arg1, arg2, arg3, arg4, arg5, arg6)
    }
}
