/*
 * Splits a semicolon-separated string into a set of tags. A null token text gives an empty set.
 */
package com.galrivo.android.common.modules.internal.network.types

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

class TagsDeserializer : JsonDeserializer<Set<String>>() {

    private val DELIMETER = ";"

    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Set<String>? {
        val values = p.text
        // For example, "a;b;a" becomes {a, b}. Duplicates collapse, and the HashSet does not keep
        // their order.
        return values?.split(DELIMETER)?.toHashSet() ?: emptySet()
    }
}
