/*
 * Converts TraktUserSettingsDto to and from a JSON object whose only read key is user, and hands
 * the nested object to the TraktUserDto adapter that Moshi supplies. Other keys are skipped whole,
 * including nested values, and an absent or null user leaves the field null. toJson requires a
 * non-null wrapper. Whether a null user is written as null or dropped depends on the writer's
 * serializeNulls setting.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TraktUserSettingsDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktUserSettingsDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user")

    /**
     * Looked up once when the adapter is built and reused on every call.
     */
    private val nullableTraktUserDtoAdapter: JsonAdapter<TraktUserDto?> =
        moshi.adapter(
            TraktUserDto::class.java,
            emptySet(),
            "user",
        )

    override fun fromJson(reader: JsonReader): TraktUserSettingsDto {
        var user: TraktUserDto? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> user = nullableTraktUserDtoAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        return TraktUserSettingsDto(
            user = user,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TraktUserSettingsDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        nullableTraktUserDtoAdapter.toJson(writer, value_.user)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TraktUserSettingsDto)"
}
