/*
 * Reads and writes PlexResourceDto as a JSON object of four strings, a boolean and a list of
 * connection objects. fromJson loops over names, maps each matched position in the options table
 * to a field, and skips unknown names along with their values. It builds the DTO after endObject.
 * toJson writes all six names in the table's order. The four string fields share one string
 * adapter, and the list adapter hands each element to whatever adapter Moshi resolves for
 * PlexConnectionDto.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PlexResourceDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlexResourceDto>() {
    /**
     * The order here fixes the indices used in fromJson, 0 for name through 5 for connections, so
     * inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "provides",
        "clientIdentifier",
        "accessToken",
        "owned",
        "connections",
    )

    @Suppress("UNCHECKED_CAST")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    @Suppress("UNCHECKED_CAST")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "owned")

    @Suppress("UNCHECKED_CAST")
    private val nullableListOfPlexConnectionDtoAdapter: JsonAdapter<List<PlexConnectionDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PlexConnectionDto::class.java),
        emptySet(),
        "connections",
    )

    override fun toString(): String = "GeneratedJsonAdapter(PlexResourceDto)"

    override fun fromJson(reader: JsonReader): PlexResourceDto {
        var name: String? = null
        var provides: String? = null
        var clientIdentifier: String? = null
        var accessToken: String? = null
        var owned: Boolean? = null
        var connections: List<PlexConnectionDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Worked case: {"name":"a","foo":[1],"owned":true} gives index 0, then -1, so foo and
            // its array are skipped, then 4. provides, clientIdentifier, accessToken and
            // connections stay null, and a name seen twice keeps its last value.
            when (reader.selectName(options)) {
                0 -> name = nullableStringAdapter.fromJson(reader)
                1 -> provides = nullableStringAdapter.fromJson(reader)
                2 -> clientIdentifier = nullableStringAdapter.fromJson(reader)
                3 -> accessToken = nullableStringAdapter.fromJson(reader)
                4 -> owned = nullableBooleanAdapter.fromJson(reader)
                5 -> connections = nullableListOfPlexConnectionDtoAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlexResourceDto(
            name = name,
            provides = provides,
            clientIdentifier = clientIdentifier,
            accessToken = accessToken,
            owned = owned,
            connections = connections,
        )
    }

    /**
     * Null DTO fields are still given a name here; whether the name and null appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PlexResourceDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("provides")
        nullableStringAdapter.toJson(writer, value_.provides)
        writer.name("clientIdentifier")
        nullableStringAdapter.toJson(writer, value_.clientIdentifier)
        writer.name("accessToken")
        nullableStringAdapter.toJson(writer, value_.accessToken)
        writer.name("owned")
        nullableBooleanAdapter.toJson(writer, value_.owned)
        writer.name("connections")
        nullableListOfPlexConnectionDtoAdapter.toJson(writer, value_.connections)
        writer.endObject()
    }
}
