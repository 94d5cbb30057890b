/*
 * Reads a JSON object into a PlexConnectionDto and writes it back through Moshi. fromJson collects
 * keys in any order into locals and builds the DTO after the object closes. Unknown keys are
 * skipped, and absent ones stay null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlexConnectionDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlexConnectionDto>() {
    /**
     * Indices must match fromJson's branches: 0 is uri, 1 is local, 2 is relay.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uri", "local", "relay")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "uri")

    /**
     * The boxed type maps a JSON null to null; relay reuses this adapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "local")

    /**
     * Capacity 39 is exact: a 21-character prefix, the 17-character class name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("PlexConnectionDto").append(')') }

    override fun fromJson(reader: JsonReader): PlexConnectionDto {
        var uri: String? = null
        var local: Boolean? = null
        var relay: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // On no match, selectName returns -1 without consuming the name, so both the name and
            // its value are skipped. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> uri = nullableStringAdapter.fromJson(reader)
                1 -> local = nullableBooleanAdapter.fromJson(reader)
                2 -> relay = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return PlexConnectionDto(
            uri = uri,
            local = local,
            relay = relay,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlexConnectionDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri")
        nullableStringAdapter.toJson(writer, value_.uri)
        writer.name("local")
        nullableBooleanAdapter.toJson(writer, value_.local)
        writer.name("relay")
        nullableBooleanAdapter.toJson(writer, value_.relay)
        writer.endObject()
    }
}
