/*
 * Wraps a no-argument lambda in an Action0 whose onAction just calls that lambda.
 */
@file:JvmName("Action0Kt")

package com.galrivo.android.common.sdk.listeners.generic

inline fun Action0(crossinline function: () -> Unit): Action0 = object : Action0 {
    override fun onAction() {
        function()
    }
}
