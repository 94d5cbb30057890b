package com.brivetor.app.data.remote

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * Lenient String adapter: accepts JSON strings, numbers, and booleans and
 * stringifies them; null and anything else become null.
 */
object LenientStringAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): String? = when (reader.peek()) {
        JsonReader.Token.NULL -> { reader.nextNull<Unit>(); null }
        JsonReader.Token.STRING -> reader.nextString()
        JsonReader.Token.NUMBER -> reader.nextDouble().let { number ->
            // Preserve integral ids (stream_id etc.) without a trailing ".0".
            val whole = number.toLong()
            // 42.0 becomes "42" while 4.5 stays "4.5", and 1e19 stays "1.0E19" because it exceeds
            // Long range and fails the equality.
            if (number == whole.toDouble()) whole.toString() else number.toString()
        }
        // Booleans become "true" or "false".
        JsonReader.Token.BOOLEAN -> reader.nextBoolean().toString()
        else -> { reader.skipValue(); null }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: String?) {
        writer.value(value)
    }
}
