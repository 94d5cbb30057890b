/*
 * Maps a JSON object to a PlexDirectoryDto and back through Moshi, with one String adapter serving
 * all three fields. Keys may arrive in any order. Each is stored in a local, and the DTO is built
 * after endObject, so an absent key leaves its field null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlexDirectoryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlexDirectoryDto>() {
    /**
     * Positions 0, 1 and 2 are the values selectName returns, and the when branches below depend
     * on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "title", "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "key")

    /**
     * 38 is a 21-character prefix plus the 16-character class name plus 1 parenthesis.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("PlexDirectoryDto").append(')') }

    override fun fromJson(reader: JsonReader): PlexDirectoryDto {
        var key: String? = null
        var title: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> key = nullableStringAdapter.fromJson(reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> type = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return PlexDirectoryDto(
            key = key,
            title = title,
            type = type,
        )
    }

    /**
     * A null DTO is rejected; a caller that needs null output wraps this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: PlexDirectoryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        nullableStringAdapter.toJson(writer, value_.key)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
