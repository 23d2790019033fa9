/*
 * Callback that receives each new Position of the device.
 */
package com.galrivo.android.common.sdk.listeners.position

import com.galrivo.android.common.model.position.Position

interface OnPositionChangedListener {

    fun onPositionChanged(position: Position)
}
