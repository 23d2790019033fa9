package com.galrivo.android.common.sdk.model

/**
 * The visitor using this device; [uuid] is set once the back-end knows the visitor.
 */
data class Visitor(
    val uuid: String? = null,
    val name: String? = null,
    val email: String? = null
)
