package com.galrivo.android.map.config

/**
 * Configuration of the current running environment and profiling information.
 */
data class EnvironmentConfig(
    val loggingEnabled : Boolean = false,
    val debugProfiling: Boolean = false
)
