package com.galrivo.android.map.modules.view.watemark

/**
 * A [WatermarkControl] that always returns `false` as opposed to [TrafficWatermarkControl].
 */
internal class DisabledWatermarkControl: WatermarkControl {
    /**
     * Ignores both arguments, so the watermark is never shown.
     */
    override fun isWatemarkVisible(tag: String?, mapUuid: String): Boolean {
        return false
    }
}
