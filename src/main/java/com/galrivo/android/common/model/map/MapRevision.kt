/*
 * Describes a map revision's timestamps, progress percent and whether it is current.
 */
package com.galrivo.android.common.model.map

import java.util.Date

data class MapRevision(
        val uuid: String? = null,
        val updatedAt: Date? = null,
        val createdAt: Date? = null,
        val publishedAt: Date? = null,
        val lastMeasurementAt: Date? = null,
        val percentDone: Int = 0,
        val isCurrent: Boolean = false
) {
    /**
     * True only at exactly 100; e.g. 99 or 101 give false.
     */
    val isDone : Boolean
        get() = percentDone == 100
}
