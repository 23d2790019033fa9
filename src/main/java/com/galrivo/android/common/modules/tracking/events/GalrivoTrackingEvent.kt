package com.galrivo.android.common.modules.tracking.events

/**
 * An event of the application, sent to event tracking as JSON.
 */
data class GalrivoTrackingEvent(val name: String, val properties: Map<String, String> = emptyMap())
