/*
 * A logotype with its id and an optional name and url.
 */
package com.galrivo.android.common.sdk.model

data class GalrivoLogotype(val uuid: String, val name: String? = null, val url: String? = null)
