/*
 * Builds an Action3 from a lambda; onAction passes arg1, arg2 and arg3 straight through in order,
 * and crossinline stops non-local returns from the lambda.
 */
@file:JvmName("Action3Kt")

package com.galrivo.android.common.sdk.listeners.generic

inline fun <T1, T2, T3> Action3(crossinline function: (arg1: T1, arg2: T2, arg3: T3) -> Unit): Action3<T1, T2, T3> = object : Action3<T1, T2, T3> {
    override fun onAction(arg1: T1, arg2: T2, arg3: T3) {
        function(arg1, arg2, arg3)
    }
}
