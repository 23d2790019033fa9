package com.galrivo.android.location.listeners.position

import com.galrivo.android.core.IPosition

/**
 * Used for receiving location updates.
 */
interface EnhancedPositionListener {

    /**
     * Called on location update.
     */
    fun onPositionUpdate(fusionPosition: IPosition, absolutePosition: IPosition)

    /**
     * Called on direction update.
     */
    fun onDirectionUpdate(direction: Float)
}
