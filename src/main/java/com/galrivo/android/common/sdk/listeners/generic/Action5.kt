/*
 * Five-argument callback; every type parameter is contravariant, declared with the in modifier.
 */
package com.galrivo.android.common.sdk.listeners.generic

interface Action5<in Arg1Type, in Arg2Type, in Arg3Type, in Arg4Type, in Arg5Type> {
    fun onAction(arg1: Arg1Type, arg2: Arg2Type, arg3: Arg3Type, arg4: Arg4Type, arg5: Arg5Type)
}
