package com.galrivo.android.common.modules.internal.network.types

import android.graphics.Color
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

/**
 * This class takes hexadecimal string value and creates [Int] representing ARGB value of that color.
 */
class ColorDeserializer : JsonDeserializer<Int>() {

    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Int? {

        val hex = p.text

        // A null or empty string yields opaque black. Any other text goes to Color.parseColor,
        // which throws on an unrecognized format.
        return if (hex == null || hex.isEmpty()) Color.BLACK
        else Color.parseColor(hex)
    }
}
