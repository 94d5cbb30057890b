/*
 * Converts between a JSON object and PlexPartDto through Moshi's streaming reader and writer,
 * reading only the key field and writing it back. fromJson matches each name against the options
 * table and hands the value to a nullable string adapter; toJson writes the same field name and
 * value.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlexPartDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlexPartDto>() {
    /**
     * selectName returns a name's position in this list, so 0 means key and -1 means any other
     * name, whose name and value are then skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key")

    @Suppress("UNCHECKED_CAST")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "key")

    override fun toString(): String = "GeneratedJsonAdapter(PlexPartDto)"

    override fun fromJson(reader: JsonReader): PlexPartDto {
        var key: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> key = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlexPartDto(key = key)
    }

    override fun toJson(writer: JsonWriter, value_: PlexPartDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        nullableStringAdapter.toJson(writer, value_.key)
        writer.endObject()
    }
}
