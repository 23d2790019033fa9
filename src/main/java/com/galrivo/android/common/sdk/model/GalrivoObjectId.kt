/*
 * Names an object by uuid, with an optional name that defaults to null.
 */
package com.galrivo.android.common.sdk.model

data class GalrivoObjectId(val name: String?=null, val uuid: String)
