/*
 * Reads and writes MediaServerUserDto with Moshi as an object with Id and Name keys, which share
 * one nullable string adapter. fromJson keeps the last value of a repeated key, skips unknown keys
 * with their values, and leaves missing keys null. toJson writes Id and then Name, and throws on a
 * null DTO.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class MediaServerUserDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MediaServerUserDto>() {
    /**
     * Index 0 is Id and index 1 is Name, matching the branches in fromJson. Names are matched
     * case-sensitively.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "Id",
            "Name",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    override fun fromJson(reader: JsonReader): MediaServerUserDto {
        var id: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name is not consumed by selectName, so it is skipped first and
                    // then its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MediaServerUserDto(
            id = id,
            name = name,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: MediaServerUserDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * The capacity 40 equals the length of "GeneratedJsonAdapter(MediaServerUserDto)".
     */
    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter").append('(').append("MediaServerUserDto").append(')') }
}
