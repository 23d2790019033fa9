/*
 * Holds a serializable coordinate reference system made of a type and properties, with value-based
 * equality, hashing and text form.
 */
package com.galrivo.android.common.model.map.geojson

import com.galrivo.android.common.model.map.elements.Properties
import com.galrivo.android.common.model.map.geojson.jackson.CrsType
import java.io.Serializable

class Crs : Serializable {
    var type: CrsType? = CrsType.name
    var properties: Properties? = Properties()

    /**
     * Two Crs are equal when both fields match, a null matching only null; properties compare by
     * data class value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Crs) {
            if (if (properties != null) properties != other.properties else other.properties != null) return false
            if ((if (type != null) type != other.type else other.type != null)) return false
            return true
        }
        return false
    }

    /**
     * Null fields count as 0, so a Crs with both fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = if (type != null) type!!.hashCode() else 0
        result = 31 * result + if (properties != null) properties!!.hashCode() else 0
        return result
    }

    override fun toString() = "Crs{" +
            "type='" + type + '\''.toString() +
            ", properties=" + properties +
            '}'.toString()
}
