/*
 * Holds the two optional consumer callbacks that an EnhancedPositionListener implementation
 * forwards to, as PositionListenerDelegationImpl does. clearListeners detaches both at once, and
 * nothing is notified after that.
 */
package com.galrivo.android.location.modules.location.service.impl.delegation

import com.galrivo.android.common.sdk.listeners.position.OnHeadingChangedListener
import com.galrivo.android.common.sdk.listeners.position.OnPositionChangedListener
import com.galrivo.android.location.listeners.position.EnhancedPositionListener

abstract class PositionListenerDelegation : EnhancedPositionListener {

    var onPositionChangedListener: OnPositionChangedListener? = null
    var onHeadingChangedListener: OnHeadingChangedListener? = null

    fun clearListeners() {
        onPositionChangedListener = null
        onHeadingChangedListener = null
    }
}
