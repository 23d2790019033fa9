package com.galrivo.android.common.modules.internal.network.types

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Takes instance of [Date] and represents it as String using format of [DATE_FORMAT].
 */
class DateToTimestampSerializer : JsonSerializer<Date>() {

    /**
     * Formats dates as yyyy-MM-dd'T'HH:mm:ss.SSSZ.
     */
    val simpleDateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())

    override fun serialize(value: Date, gen: JsonGenerator, serializers: SerializerProvider) {
        // The date is written as a JSON string, not as a number.
        gen.writeString(dateToString(value))
    }

    /**
     * Translates [Date] to [String] using custom date format [DATE_FORMAT].
     */
    fun dateToString(value: Date) : String = simpleDateFormat.format(value)

    companion object {
        // Z writes the zone offset without a colon, e.g. two hours ahead of UTC becomes +0200.
        // Milliseconds are always three digits.
        private val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    }
}
