/*
 * Reads and writes PlexPinDto as a JSON object with the fields id, code, authToken and expiresIn.
 * fromJson walks the object's names and uses each name's position in the options table to pick a
 * boxed Long, String or Int adapter. It builds the DTO once the object closes. toJson writes the
 * four fields in a fixed order with the same adapters.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlexPinDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlexPinDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "authToken", "expiresIn")

    @Suppress("UNCHECKED_CAST")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    @Suppress("UNCHECKED_CAST")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Suppress("UNCHECKED_CAST")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "expiresIn")

    override fun toString(): String = "GeneratedJsonAdapter(PlexPinDto)"

    override fun fromJson(reader: JsonReader): PlexPinDto {
        var id: Long? = null
        var code: String? = null
        var authToken: String? = null
        var expiresIn: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableLongAdapter.fromJson(reader)
                1 -> code = nullableStringAdapter.fromJson(reader)
                2 -> authToken = nullableStringAdapter.fromJson(reader)
                // An expiresIn number outside Int range makes the Int adapter throw rather than
                // wrap.
                3 -> expiresIn = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlexPinDto(
            id = id,
            code = code,
            authToken = authToken,
            expiresIn = expiresIn,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlexPinDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("authToken")
        nullableStringAdapter.toJson(writer, value_.authToken)
        writer.name("expiresIn")
        nullableIntAdapter.toJson(writer, value_.expiresIn)
        writer.endObject()
    }
}
