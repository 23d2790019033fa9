package com.galrivo.android.common.modules.internal.network.config

/**
 * The key the back-end is called with.
 */
data class TrafficApiConfig(val token: String)
