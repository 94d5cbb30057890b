/*
 * Converts MatchGroupRowDto to and from a JSON object with team, logo, playing and values keys.
 * fromJson reads each known key with the string, boolean or string-list adapter, skips any other
 * key, and clears one mask bit per key read. With all four seen it calls the constructor directly.
 * Otherwise it uses a cached reflective defaults constructor, so missing keys get their declared
 * defaults. toJson always writes all four keys.
 */
package com.brivetor.app.data.remote.dto

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class MatchGroupRowDtoJsonAdapter(moshi: Moshi) : JsonAdapter<MatchGroupRowDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("team", "logo", "playing", "values")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "team")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "playing")

    private val listOfNullableStringAdapter: JsonAdapter<List<String?>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "values",
    )

    @Volatile
    private var constructorRef: Constructor<MatchGroupRowDto>? = null

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): MatchGroupRowDto {
        var team: String? = null
        var logo: String? = null
        var playing: Boolean = false
        var values: List<String?>? = null
        // Bits 1, 2, 4 and 8 stand for team, logo, playing and values; a set bit means that key
        // was not seen.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { team = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 1.inv() }
                1 -> { logo = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 2.inv() }
                // A JSON null for playing or values throws, whereas a missing key falls back to
                // false or an empty list.
                2 -> { playing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playing", "playing", reader); mask0 = mask0 and 4.inv() }
                3 -> { values = listOfNullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("values", "values", reader); mask0 = mask0 and 8.inv() }
            }
        }
        reader.endObject()
        // -16 means the low four bits are cleared. values is then non-null, because a null would
        // have thrown, so the cast holds.
        if (mask0 == -16) {
            return MatchGroupRowDto(team = team, logo = logo, playing = playing, values = values as List<String?>)
        }
        // Example: only team and values present gives mask0 = -1 & ~1 & ~8 = -10, so logo and
        // playing take their defaults. MutableList::class.java is java.util.List, matching the
        // values parameter.
        val localConstructor = constructorRef ?: MatchGroupRowDto::class.java
            .getDeclaredConstructor(
                String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            .also { constructorRef = it }
        return localConstructor.newInstance(team, logo, playing, values, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: MatchGroupRowDto?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("team"); nullableStringAdapter.toJson(writer, value_.team)
        writer.name("logo"); nullableStringAdapter.toJson(writer, value_.logo)
        writer.name("playing"); booleanAdapter.toJson(writer, value_.playing)
        writer.name("values"); listOfNullableStringAdapter.toJson(writer, value_.values)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MatchGroupRowDto)"
}
