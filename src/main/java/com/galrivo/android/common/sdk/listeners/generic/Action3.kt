/*
 * Three-argument callback whose type parameters are all contravariant, declared with in.
 */
package com.galrivo.android.common.sdk.listeners.generic

interface Action3<in Arg1Type, in Arg2Type, in Arg3Type> {
    fun onAction(arg1: Arg1Type, arg2: Arg2Type, arg3: Arg3Type)
}
