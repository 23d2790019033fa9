/*
 * Two-argument callback; both type parameters are contravariant, so broader implementations can be
 * passed.
 */
package com.galrivo.android.common.sdk.listeners.generic

interface Action2<in Arg1Type, in Arg2Type> {
    fun onAction(arg1: Arg1Type, arg2: Arg2Type)
}
