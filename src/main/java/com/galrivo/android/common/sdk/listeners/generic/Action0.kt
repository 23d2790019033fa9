/*
 * Single-method callback that takes no arguments; the Action0 function builds one from a lambda.
 */
package com.galrivo.android.common.sdk.listeners.generic

interface Action0 {
    fun onAction()
}
