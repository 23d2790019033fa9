/*
 * Pairs a traffic token with the visitor it belongs to.
 */
package com.galrivo.android.common.sdk.model

data class TokenAndVisitor(val trafficToken: String, val visitor: Visitor)
