package com.galrivo.android.common.sdk.model.proximity

/**
 * What to show the visitor when a proximity event fires.
 */
data class GalrivoNotificationInfo(val title: String? = null, val description: String? = null)
