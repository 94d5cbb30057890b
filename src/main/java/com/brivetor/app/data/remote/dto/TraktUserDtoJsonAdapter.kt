/*
 * Converts TraktUserDto to and from a JSON object with username and name keys. fromJson reads keys
 * in any order, keeps the last value for a repeated key and discards unknown keys. Absent or null
 * fields stay null, so an empty object yields both fields null. toJson needs a non-null value and
 * writes both keys.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TraktUserDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktUserDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("username", "name")

    /**
     * One nullable String adapter serves both fields; the username label given to Moshi does not
     * tie it to that field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "username",
        )

    override fun fromJson(reader: JsonReader): TraktUserDto {
        var username: String? = null
        var name: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> username = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        return TraktUserDto(
            username = username,
            name = name,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TraktUserDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TraktUserDto)"
}
