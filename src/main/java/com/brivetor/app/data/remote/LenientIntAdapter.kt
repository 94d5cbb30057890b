package com.brivetor.app.data.remote

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * Lenient Int adapter: accepts JSON numbers and numeric strings; null and anything
 * else that cannot be read as a number become null.
 */
object LenientIntAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): Int? = when (reader.peek()) {
        JsonReader.Token.NULL -> { reader.nextNull<Unit>(); null }
        // Numeric strings are parsed as doubles and truncated, so " 3.9 " gives 3. A non-numeric
        // string gives null.
        JsonReader.Token.STRING -> reader.nextString().trim().toDoubleOrNull()?.toInt()
        // Truncates toward zero, so 2.7 gives 2. Values beyond Int range clamp to its limits.
        JsonReader.Token.NUMBER -> reader.nextDouble().toInt()
        else -> { reader.skipValue(); null }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: Int?) {
        writer.value(value)
    }
}
