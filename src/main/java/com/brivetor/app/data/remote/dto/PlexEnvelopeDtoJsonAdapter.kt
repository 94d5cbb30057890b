/*
 * Reads and writes the outer JSON object whose only recognised key, "MediaContainer", holds the
 * container DTO, and hands that value to the container adapter obtained from Moshi once at
 * construction. fromJson keeps that key's value and discards every other key, and toJson writes
 * back an object with just that key.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlexEnvelopeDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlexEnvelopeDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("MediaContainer")

    private val nullablePlexContainerDtoAdapter: JsonAdapter<PlexContainerDto?> =
        moshi.adapter(PlexContainerDto::class.java, emptySet(), "container")

    override fun toString(): String = "GeneratedJsonAdapter(PlexEnvelopeDto)"

    /**
     * A missing "MediaContainer" key leaves container null, and if the key appears twice the later
     * value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): PlexEnvelopeDto {
        var container: PlexContainerDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unmatched name, so the name must
                    // be skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> container = nullablePlexContainerDtoAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return PlexEnvelopeDto(
            container = container,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlexEnvelopeDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("MediaContainer")
        nullablePlexContainerDtoAdapter.toJson(writer, value_.container)
        writer.endObject()
    }
}
