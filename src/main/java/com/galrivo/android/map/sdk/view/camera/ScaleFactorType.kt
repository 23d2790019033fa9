package com.galrivo.android.map.sdk.view.camera

/**
 * How a scale is expressed: [METRIC] is the camera's own scale; [PERCENTAGE] runs from 0 at the scale that fits
 * the whole map to 1 at the maximal scale; [PERCENTAGE_INITIAL] runs from 0 at the fitting scale to 1 at the
 * initial maximal scale.
 */
enum class ScaleFactorType {
    METRIC,
    PERCENTAGE,
    PERCENTAGE_INITIAL;

    /**
     * Converts [value], expressed in this type, to the camera's scale.
     */
    fun toMetric(value: Float, minScale: Float, maxScale: Float, initialMaxScale: Float): Float = when (this) {
        METRIC -> value
        PERCENTAGE -> minScale + value * (maxScale - minScale)
        PERCENTAGE_INITIAL -> minScale + value * (initialMaxScale - minScale)
    }

    /**
     * Converts [value], expressed in this type, to [PERCENTAGE].
     */
    fun toPercentage(value: Float, minScale: Float, maxScale: Float, initialMaxScale: Float): Float =
        fraction(toMetric(value, minScale, maxScale, initialMaxScale), minScale, maxScale)

    /**
     * Converts [value], expressed in this type, to [PERCENTAGE_INITIAL].
     */
    fun toPercentageInitial(value: Float, minScale: Float, maxScale: Float, initialMaxScale: Float): Float =
        fraction(toMetric(value, minScale, maxScale, initialMaxScale), minScale, initialMaxScale)

    private fun fraction(metric: Float, from: Float, to: Float) = if (to == from) 0f else (metric - from) / (to - from)
}
