/*
 * Callback that receives each new heading of the device as a float.
 */
package com.galrivo.android.common.sdk.listeners.position

interface OnHeadingChangedListener {

    fun onHeadingChanged(heading: Float)
}
