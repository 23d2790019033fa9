package com.galrivo.android.map.modules.view.watemark

/**
 * Interface declares single method [isWatemarkVisible] prototype. Implementations must return boolean that informing
 * user whether watermark should be visible or not.
 */
interface WatermarkControl {

    /**
     * tag may be null; implementations decide visibility from it and mapUuid.
     */
    fun isWatemarkVisible(tag: String?, mapUuid: String): Boolean

}
