/*
 * A visitor group: its id and an optional name.
 */
package com.galrivo.android.common.sdk.model

data class VisitorGroup(val uuid: String, val name: String? = null)
