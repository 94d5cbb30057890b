/*
 * Converts between PlexTagDto and a one-field JSON object: fromJson reads only tag, and toJson
 * writes it back through the same nullable string adapter.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlexTagDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlexTagDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tag")

    @Suppress("UNCHECKED_CAST")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "tag")

    override fun toString(): String = "GeneratedJsonAdapter(PlexTagDto)"

    override fun fromJson(reader: JsonReader): PlexTagDto {
        var tag: String? = null

        // beginObject throws if the next token is not the start of an object, so a bare string or
        // array cannot be read as a tag.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tag = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlexTagDto(tag = tag)
    }

    override fun toJson(writer: JsonWriter, value_: PlexTagDto?) {
        // A null DTO is refused here; callers that must write null need this adapter wrapped with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag")
        nullableStringAdapter.toJson(writer, value_.tag)
        writer.endObject()
    }
}
