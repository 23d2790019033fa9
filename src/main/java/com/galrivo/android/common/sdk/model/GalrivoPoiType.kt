/*
 * Couples a point-of-interest type's uuid and optional name with its logotype.
 */
package com.galrivo.android.common.sdk.model

data class GalrivoPoiType(val uuid: String, val name: String?, val logotype: GalrivoLogotype)
