/*
 * Holds the latest direction and yaw and forwards whichever of them is set to CoreWrapper.
 * setAsNotInitialised clears both, so later sends skip them until new values are assigned.
 */
package com.galrivo.android.location.modules.location.service

import com.galrivo.android.location.modules.fingerprinting.core.wrapper.CoreWrapper

class DirectionAndYawLimitedUpdater(
        private val coreWrapper: CoreWrapper
){
    /**
     * Both values start at 0f, so a send before any assignment or reset forwards zero.
     */
    var currentYaw: Float? = 0f
    var currentDirection: Float? = 0f
    fun setAsNotInitialised() {
        currentYaw = null
        currentDirection = null
    }

    fun sendDirectionToCoreService() {
        currentDirection?.let{
            coreWrapper.updateDirection(it)
        }

        currentYaw?.let{
            coreWrapper.updateYaw(it)
        }
    }
}
