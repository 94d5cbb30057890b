/*
 * Reads and writes CommunityMineDto as a JSON object with the keys ok and profiles, handing each
 * value to an adapter taken from the supplied Moshi at construction. Decoding matches names by
 * index against a prebuilt options table and skips unknown keys. Any key that is missing keeps its
 * class default. An explicit JSON null for either key raises an error instead of falling back to
 * the default. Encoding rejects a null value and always writes both keys.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommunityMineDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommunityMineDto>() {
    /**
     * The order here must match the when branches in fromJson, where 0 is ok and 1 is profiles.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "profiles")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "ok")

    private val mapOfStringListOfCommunityCatalogueDtoAdapter: JsonAdapter<Map<String,
        List<CommunityCatalogueDto>>> = moshi.adapter<Map<String, List<CommunityCatalogueDto>>>(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(List::class.java, CommunityCatalogueDto::class.java)), emptySet(), "profiles")

    override fun toString(): String = "GeneratedJsonAdapter(CommunityMineDto)"

    override fun fromJson(reader: JsonReader): CommunityMineDto {
        var ok: Boolean? = false
        var profiles: Map<String, List<CommunityCatalogueDto>>? = emptyMap()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                1 -> profiles = mapOfStringListOfCommunityCatalogueDtoAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("profiles", "profiles", reader)
                -1 -> {
                // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both locals start non-null and are only ever assigned non-null values, so these
        // assertions cannot fail; for the input {} the result is ok false with an empty map.
        return CommunityMineDto(
            ok = ok!!,
            profiles = profiles!!,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommunityMineDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("profiles")
        mapOfStringListOfCommunityCatalogueDtoAdapter.toJson(writer, value_.profiles)
        writer.endObject()
    }
}
