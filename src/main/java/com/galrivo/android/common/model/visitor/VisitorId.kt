/*
 * Wraps a visitor's id, which may be absent and defaults to null.
 */
package com.galrivo.android.common.model.visitor

data class VisitorId(val id: String? = null)
