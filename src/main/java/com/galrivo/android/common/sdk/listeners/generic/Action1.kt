/*
 * Single-method callback with one argument; in-variance lets an Action1<Any> stand where
 * Action1<String> is expected.
 */
package com.galrivo.android.common.sdk.listeners.generic

interface Action1<in Arg1Type> {
    fun onAction(arg1: Arg1Type)
}
