/*
 * Accepts tracking events, each pairing a type key with any payload object.
 */
package com.galrivo.android.common.modules.tracking

interface EventTracker {

    fun add(event: Event)

    class Event(val typeKey: String, val eventObject: Any)
}
