package com.galrivo.android.common.modules.internal.network.config

/**
 * Config of all network components.
 *
 * @param apiUrl URL of the backend.
 * @param connectTimeoutSeconds Maximum time it's going to take for a request to connect.
 * @param readTimeoutSeconds Maximum time it's going to take for a request to read.
 * @param isLoggingEnabled Enables or disables logging, by default logging is disabled.
 */
data class NetworkConfig(
    val apiUrl: String,
    val connectTimeoutSeconds: Long = 10,
    val readTimeoutSeconds: Long = 20,
    val apiVersion: String = "1.4",
    val isLoggingEnabled: Boolean = false
)
