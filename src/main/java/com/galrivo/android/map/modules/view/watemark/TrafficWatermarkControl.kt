package com.galrivo.android.map.modules.view.watemark

import com.galrivo.android.common.CommonFactory
import com.galrivo.android.common.modules.internal.encoder.beans.MD5
import com.galrivo.android.common.modules.internal.network.config.TrafficApiConfig

/**
 * This control calculates MD5 from token and map identifier (uuid), and if hash differ from [tag], watermark
 * should be visible.
 */
internal class TrafficWatermarkControl: WatermarkControl {

    private val trafficApiConfig: TrafficApiConfig = CommonFactory.getInstance().trafficApiConfig
    private val md5: MD5 = CommonFactory.getInstance().md5Encoder

    /**
     * Returns true if watermark should be visible to user,
     * implemented by calculating MD5 from [mapUuid] and [trafficApiConfig] token.
     */
    override fun isWatemarkVisible(tag: String?, mapUuid: String): Boolean {
        val token = trafficApiConfig.token
        return try {
            // The hash input is the map uuid and the token joined by an underscore. The watermark
            // is hidden only when tag equals this hash exactly, so a null tag always shows it.
            val secretValue = md5.md5("${mapUuid}_${token}")
            secretValue != tag
        } catch (e: MD5.MD5UnavailableException) {
            true
        }
    }
}
