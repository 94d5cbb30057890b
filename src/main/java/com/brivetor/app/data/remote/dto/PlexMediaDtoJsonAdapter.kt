/*
 * Converts a media JSON object to and from its DTO. Only the "Part" key is kept, and it is decoded
 * as a list by an adapter that Moshi builds for the part DTO type. Every other key is skipped
 * unread.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PlexMediaDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlexMediaDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Part")

    /**
     * Built from a parameterized List type so that Moshi applies the part DTO adapter to each
     * array element; an empty array gives an empty list.
     */
    private val nullableListOfPlexPartDtoAdapter: JsonAdapter<List<PlexPartDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PlexPartDto::class.java), emptySet(), "parts")

    override fun toString(): String = "GeneratedJsonAdapter(PlexMediaDto)"

    override fun fromJson(reader: JsonReader): PlexMediaDto {
        var parts: List<PlexPartDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An absent "Part" key leaves parts null, and a repeated key replaces the earlier
                // list rather than adding to it.
                0 -> parts = nullableListOfPlexPartDtoAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return PlexMediaDto(
            parts = parts,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlexMediaDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Part")
        nullableListOfPlexPartDtoAdapter.toJson(writer, value_.parts)
        writer.endObject()
    }
}
