/*
 * Adapts engine position and heading callbacks to the consumer listeners and posts every
 * notification through uiTaskExecutor. A fusion position is stored in lastFusionPosition before
 * posting, and the task reads that field when it runs, so the listener gets the newest stored fix
 * at that moment.
 */
package com.galrivo.android.location.modules.location.service.impl.delegation

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.model.position.Position
import com.galrivo.android.core.IPosition
import java.util.concurrent.Executor

class PositionListenerDelegationImpl : PositionListenerDelegation() {

    /**
     * Defaults to the shared UI executor, and as an internal var it can be swapped within the
     * module.
     */
    internal var uiTaskExecutor: Executor = CommonFactory.instance.uiExecutor

    internal var lastFusionPosition: IPosition? = null
    internal var firstAbsolutePosition: IPosition? = null

    override fun onPositionUpdate(fusionPosition: IPosition, absolutePosition: IPosition) {
        passCurrentPosition(fusionPosition, absolutePosition)
    }

    override fun onDirectionUpdate(direction: Float) {
        // The listener is checked before posting to avoid an empty task, and again inside the task
        // because it may be cleared before the task runs.
        if (onHeadingChangedListener != null) {
            uiTaskExecutor.execute {
                onHeadingChangedListener?.onHeadingChanged(direction)
            }
        }
    }

    // Absolute positions are only reported until the first fusion position arrives.
    private fun passCurrentPosition(fusionPosition: IPosition?, absolutePosition: IPosition?) {
        if (fusionPosition != null) {
            lastFusionPosition = fusionPosition
            uiTaskExecutor.execute {
                lastFusionPosition?.let { position ->
                    onPositionChangedListener?.onPositionChanged(position.getPosition())
                }
            }
        } else if (lastFusionPosition == null && absolutePosition != null) {
            if (firstAbsolutePosition == null) {
                firstAbsolutePosition = absolutePosition
            }
            uiTaskExecutor.execute {
                firstAbsolutePosition?.let { position -> onPositionChangedListener?.onPositionChanged(position.getPosition()) }
            }
        }
    }

    /**
     * Copies the building, map, coordinates and uncertainty into the common Position type.
     */
    private fun IPosition.getPosition(): Position {
        return Position(buildingUuid, mapUuid, latitude, longitude, uncertainty)
    }
}
