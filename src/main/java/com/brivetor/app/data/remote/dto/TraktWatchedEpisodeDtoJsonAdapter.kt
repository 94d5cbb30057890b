/*
 * Reads and writes TraktWatchedEpisodeDto as a JSON object with number and last_watched_at keys,
 * and discards any other key. fromJson records in mask0 whether last_watched_at appeared. If it
 * did, the constructor is called directly. Otherwise a reflectively found default-argument
 * constructor, cached in constructorRef, fills that field from its declared default of null.
 * toJson writes both keys in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktWatchedEpisodeDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktWatchedEpisodeDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("number", "last_watched_at")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "number",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "lastWatchedAt",
        )

    @Volatile
    private var constructorRef: Constructor<TraktWatchedEpisodeDto>? = null

    override fun fromJson(reader: JsonReader): TraktWatchedEpisodeDto {
        var number: Int? = null
        var lastWatchedAt: String? = null
        // A cleared bit marks a defaulted parameter as present in the JSON.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // number has no mask bit, so whether it is absent or null, it stays null and is
                // passed as is.
                0 -> number = nullableIntAdapter.fromJson(reader)
                1 -> {
                    lastWatchedAt = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1 (value 2), turning -1 into -3. This happens even when the JSON
                    // value is null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }

        reader.endObject()
        // A mask of -3 means the key was read, so both arguments come straight from the JSON.
        return if (mask0 == 0xfffffffd.toInt()) {
            TraktWatchedEpisodeDto(number, lastWatchedAt)
        } else {
            // Missing values fall back to the constructor defaults.
            val localConstructor: Constructor<TraktWatchedEpisodeDto> =
                constructorRef ?: TraktWatchedEpisodeDto::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // With bit 1 still set, the null default for lastWatchedAt is used; the trailing null
            // fills the marker parameter.
            localConstructor.newInstance(number, lastWatchedAt, mask0, null)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TraktWatchedEpisodeDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("number")
        nullableIntAdapter.toJson(writer, value_.number)

        writer.name("last_watched_at")
        nullableStringAdapter.toJson(writer, value_.lastWatchedAt)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TraktWatchedEpisodeDto)"
}
